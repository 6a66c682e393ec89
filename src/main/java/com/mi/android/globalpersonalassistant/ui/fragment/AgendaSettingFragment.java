package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.util.Preference;

import miui.widget.SlidingButton;

/**
 * Agenda card settings: the birthday reminder switch, which AgendaAssistantItem reads before it
 * loads birthdays.
 */
public class AgendaSettingFragment extends Fragment {
    private static final String KEY_BIRTHDAY_REMIND = "key_birthday_remind";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_setting_fragment, container, false);
        final SlidingButton birthdayRemind = (SlidingButton) view.findViewById(R.id.birthday_remind);
        birthdayRemind.setChecked(Preference.getBoolean(getActivity(), KEY_BIRTHDAY_REMIND, true));
        birthdayRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preference.setBoolean(getActivity(), KEY_BIRTHDAY_REMIND, isChecked);
            }
        });
        view.findViewById(R.id.rl_birthday_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayRemind.toggle();
            }
        });
        return view;
    }
}
