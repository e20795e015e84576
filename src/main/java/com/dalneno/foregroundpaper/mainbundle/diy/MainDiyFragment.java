package com.dalneno.foregroundpaper.mainbundle.diy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MyDiyActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/**
 * The DIY tab: the way to the user's own DIY works; the DIY tools and templates join it once they
 * are in the app.
 */
public class MainDiyFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fp_fragment_main_diy, container, false);
        view.findViewById(R.id.btn_my_diy_works).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDiyActivity.launch(v.getContext());
            }
        });
        return view;
    }
}
