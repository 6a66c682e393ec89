/*
 * Provides an abstract settings screen with a three-option radio group and a nested fragment slot.
 * Creating the view inflates the layout, puts a new HomeAndSchoolSettingFragment into
 * home_scholl_container in place of any fragment already there, and caches the group and its
 * buttons. Subclasses implement the three abstract hooks and reach the cached widgets only through
 * the protected helpers below.
 */
package com.mi.android.globalpersonalassistant.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mi.android.globalpersonalassistant.R;

public abstract class CabSettingFragment extends Fragment {
    private static final String TAG = CabSettingFragment.class.getName();
    private RadioGroup mTripTypeRg;

    private RadioButton mFirstTypeOfCar;
    private RadioButton mSecondTypeOfCar;
    private RadioButton mThirdTypeOfCar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_cab_fragment, null);
        initView(view);
        return view;
    }

    /**
     * Every helper below uses the fields assigned here. None of them may run before onCreateView
     * has called this method, or it throws NullPointerException.
     */
    public void initView(View view) {
        FragmentManager fragmentManger = getFragmentManager();
        FragmentTransaction transaction = fragmentManger.beginTransaction();
        Fragment fragment = new HomeAndSchoolSettingFragment();
        transaction.replace(R.id.home_scholl_container, fragment);
        transaction.commit();

        mTripTypeRg = (RadioGroup) view.findViewById(R.id.trip_type);

        mFirstTypeOfCar = (RadioButton) view.findViewById(R.id.first_type);
        mSecondTypeOfCar = (RadioButton) view.findViewById(R.id.second_type);
        mThirdTypeOfCar = (RadioButton) view.findViewById(R.id.third_type);
        mTripTypeRg.setSelected(true);
    }

    protected abstract void setTextForAllRadioButton();

    protected abstract void checkRadioBtnState();

    protected abstract void setCheckListener();

    protected void setTextForFirstRadioButton(String text){
        mFirstTypeOfCar.setText(text);
    }

    protected void setTextForSecondRadioButton(String text){
        mSecondTypeOfCar.setText(text);
    }

    protected void setTextForThirdRadioButton(String text){
        mThirdTypeOfCar.setText(text);
    }

    /**
     * RadioGroup.check fires the listener given to setOnCheckedChangeListener when the selection
     * changes. Calling these after the listener is attached runs it; calling them first sets the
     * initial state without running it.
     */
    protected void checkFirstButton(){
        mTripTypeRg.check(R.id.first_type);
    }

    protected void checkSecondButton(){
        mTripTypeRg.check(R.id.second_type);
    }

    protected void checkThirdButton(){
        mTripTypeRg.check(R.id.third_type);
    }

    protected void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        mTripTypeRg.setOnCheckedChangeListener(listener);
    }
}
