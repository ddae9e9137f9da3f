/*
 * First intro page: it inflates the intro_welcome layout after creating a PrefStore on the
 * "GLOBALS" file.
 */
package com.peltevik.lock_me.intro;

import android.os.Bundle;
import android.support.v4.b.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltevik.lock_me.R;
import com.peltevik.lock_me.adaptors.PrefStore;

public class WelcomeIntroFragment extends k {



    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance is not kept, so any effect comes only from the PrefStore constructor.
        new PrefStore("GLOBALS",b());

        return inflater.inflate(R.layout.intro_welcome,container,false);
    }


}
