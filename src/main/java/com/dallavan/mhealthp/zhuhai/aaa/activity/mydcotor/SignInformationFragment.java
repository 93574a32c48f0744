/*
 * Deprecated fragment that only inflates its signing layout and adds no behaviour of its own.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.mydcotor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.mhealthp.zhuhai.R;

/*
* 家人签约
* */
@Deprecated
public class SignInformationFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root ignores the XML root's layout parameters and leaves attaching
        // the view to the fragment manager.
        View view = inflater.inflate(R.layout.aaa_fragment_signinformation,null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
