/*
 * Labels the three shared cab-setting radio buttons with Ola ride types and keeps the choice as a
 * string in Cache under OLA_BIZ_KEY. initView sets the labels, checks the button matching the
 * stored value, then attaches the listener. The listener writes the new type and sends an update
 * broadcast tagged key_ola_trip.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.Cache;
import com.mi.android.globalpersonalassistant.util.Util;

/**
 * Ola setting.
 */
public class OlaSettingFragment extends CabSettingFragment {
    private static final String TAG = "com.mi.android.globalpersonalassistant.ui.fragment.OlaSettingFragment";
    private static final String OLA_BIZ_KEY = "ola_biz_key";
    /**
     * String values stored under OLA_BIZ_KEY, one each for the first, second and third buttons in
     * that order.
     */
    private static final String OLA_BIZ_MINI = "compact";
    private static final String OLA_BIZ_PRIME = "luxury_sedan";
    private static final String OLA_BIZ_MICRO = "micro";

    @Override
    public void initView(View view) {
        super.initView(view);
        setTextForAllRadioButton();
        checkRadioBtnState();
        setCheckListener();
    }

    @Override
    protected void setTextForAllRadioButton() {
        setTextForFirstRadioButton(getResources().getString(R.string.ola_mini));
        setTextForSecondRadioButton(getResources().getString(R.string.ola_prime));
        setTextForThirdRadioButton(getResources().getString(R.string.ola_micro));
    }

    @Override
    protected void checkRadioBtnState() {
        // Micro is the default, so with nothing stored the third button is checked. Any value
        // other than the mini or prime strings also lands on the third button.
        String type = Cache.getString(getActivity(), OLA_BIZ_KEY, OLA_BIZ_MICRO);
        if (OLA_BIZ_MINI.equals(type)) {
            checkFirstButton();
        } else if (OLA_BIZ_PRIME.equals(type)) {
            checkSecondButton();
        } else {
            checkThirdButton();
        }
    }

    @Override
    protected void setCheckListener() {
        setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Created with the instance, so it already exists when initView hands it over through
     * setCheckListener. The broadcast goes out after every change, even for an id that matches no
     * button, in which case nothing is stored.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            int checkedRid = group.getCheckedRadioButtonId();
            switch (checkedRid) {
                case R.id.first_type:
                    Cache.put(getActivity(), OLA_BIZ_KEY, OLA_BIZ_MINI);
                    break;
                case R.id.second_type:
                    Cache.put(getActivity(), OLA_BIZ_KEY, OLA_BIZ_PRIME);
                    break;
                case R.id.third_type:
                    Cache.put(getActivity(), OLA_BIZ_KEY, OLA_BIZ_MICRO);
                    break;
                default:
                    break;
            }
            Util.sendUpdateScreenBroadcastFromAddressSetting(getActivity(), "key_ola_trip");
        }
    };
}
