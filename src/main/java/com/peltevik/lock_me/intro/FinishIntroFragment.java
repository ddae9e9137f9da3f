/*
 * Last intro page; it only inflates the intro_finish layout and holds no state or logic.
 */
package com.peltevik.lock_me.intro;

import android.os.Bundle;
import android.support.v4.b.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltevik.lock_me.R;

public class FinishIntroFragment extends k{


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_finish,container,false);
    }
}
