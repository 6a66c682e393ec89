/*
 * Fills the shared three-button cab setting with Uber ride types and stores the choice as an int
 * preference under UBER_BIZ_KEY. initView sets labels and checks the button for the stored value
 * before attaching this class's listener, so restoring the choice runs without it. Each later
 * change writes the matching constant and sends an update broadcast tagged key_uber_trip.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.util.Preference;
import com.mi.android.globalpersonalassistant.util.Util;

/**
 * Uber Setting info.
 */
public class UberSettingFragment extends CabSettingFragment {

    public static final String UBER_BIZ_KEY = "uber_biz_key";
    private static final String TAG = "com.mi.android.globalpersonalassistant.ui.fragment.UberSettingFragment";

    /**
     * Values 1 to 3 map to the first, second and third buttons.
     */
    public static final int UBER_BIZ_POOL = 1;
    public static final int UBER_BIZ_GO = 2;
    public static final int UBER_BIZ_X = 3;

    @Override
    public void initView(View view) {
        super.initView(view);
        setTextForAllRadioButton();
        checkRadioBtnState();
        setCheckListener();
    }

    @Override
    protected void setCheckListener() {
        setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Reads the checked id from the group instead of the checkedId argument. An id outside the
     * three buttons writes nothing but still triggers the broadcast.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            int checkedRid = group.getCheckedRadioButtonId();
            switch (checkedRid) {
                case R.id.first_type:
                    Preference.setInt(getActivity(), UBER_BIZ_KEY, UBER_BIZ_POOL);
                    break;
                case R.id.second_type:
                    Preference.setInt(getActivity(), UBER_BIZ_KEY, UBER_BIZ_GO);
                    break;
                case R.id.third_type:
                    Preference.setInt(getActivity(), UBER_BIZ_KEY, UBER_BIZ_X);
                    break;
                default:
                    break;
            }
            Util.sendUpdateScreenBroadcastFromAddressSetting(getActivity(), "key_uber_trip");
        }
    };

    @Override
    protected void setTextForAllRadioButton() {
        setTextForFirstRadioButton(getResources().getString(R.string.uber_pool));
        setTextForSecondRadioButton(getResources().getString(R.string.uber_go));
        setTextForThirdRadioButton(getResources().getString(R.string.uber_x));
    }

    @Override
    protected void checkRadioBtnState() {
        // POOL is the default, and the default branch also checks the first button. So an empty or
        // unknown stored value, e.g. 0, shows the first button checked.
        int type = Preference.getInt(getActivity(), UBER_BIZ_KEY, UBER_BIZ_POOL);
        switch (type) {
            case UBER_BIZ_POOL:
                checkFirstButton();
                break;
            case UBER_BIZ_GO:
                checkSecondButton();
                break;
            case UBER_BIZ_X:
                checkThirdButton();
                break;
            default:
                checkFirstButton();
                break;
        }
    }
}
