/*
 * Inflates the home layout and wires its buttons. The menu button asks the hosting HomeActivity to
 * open its drawer, and each of seven section buttons starts one activity through setOpenOnClick.
 * The fragment keeps no state: every click starts a new activity from a plain Intent with no
 * extras.
 */
package com.syrevan.live4dresult.prediksi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrevan.live4dresult.prediksi.DreamBooksActivity;
import com.syrevan.live4dresult.prediksi.HomeActivity;
import com.syrevan.live4dresult.prediksi.LivePredictionActivity;
import com.syrevan.live4dresult.prediksi.NewResultActivity;
import com.syrevan.live4dresult.prediksi.PastPredictionActivity;
import com.syrevan.live4dresult.prediksi.PastResultActivity;
import com.syrevan.live4dresult.prediksi.PredictionActivity;
import com.syrevan.live4dresult.prediksi.R;
import com.syrevan.live4dresult.prediksi.SettingsActivity;

/**
 * The home screen: a menu button that opens the drawer and one button for each section.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // The cast requires HomeActivity as the host; in any other activity a click throws
        // ClassCastException.
        view.findViewById(R.id.home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openMenu();
            }
        });

        // Each id has to exist in fragment_home, because a null from findViewById makes
        // setOpenOnClick throw.
        setOpenOnClick(view.findViewById(R.id.home_new_result), NewResultActivity.class);
        setOpenOnClick(view.findViewById(R.id.home_past_result), PastResultActivity.class);
        setOpenOnClick(view.findViewById(R.id.home_prediction_machine), PredictionActivity.class);
        setOpenOnClick(view.findViewById(R.id.home_live_predictions), LivePredictionActivity.class);
        setOpenOnClick(view.findViewById(R.id.home_past_predictions), PastPredictionActivity.class);
        setOpenOnClick(view.findViewById(R.id.home_dream_books), DreamBooksActivity.class);
        setOpenOnClick(view.findViewById(R.id.home_settings), SettingsActivity.class);

        return view;
    }

    /**
     * activity is final so that the anonymous listener can capture it. startActivity here is the
     * fragment's own, which goes through its host activity.
     */
    private void setOpenOnClick(View button, final Class<?> activity) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), activity));
            }
        });
    }
}
