/*
 * Inflates a new row of the given layout for both the closed spinner and its drop-down list. The
 * row's lblSpinner text and imgSpinner image are filled from the same index of the two arrays.
 */
package gotest.liranelyadumi.gotest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Spinner rows of an image beside a text, taken from two parallel arrays.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    private int resource;
    private String[] textArray;
    private Integer[] imageArray;

    public SpinnerAdapter(Context context, int resource, String[] textArray, Integer[] imageArray) {
        // The base adapter gets only the texts, so its count is the text array's length. The image
        // array must be at least that long, or getCustomView fails for the later rows.
        super(context, resource, textArray);
        this.resource = resource;
        this.textArray = textArray;
        this.imageArray = imageArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh row instead of reusing one.
        return getCustomView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ((TextView) row.findViewById(R.id.lblSpinner)).setText(textArray[position]);
        ((ImageView) row.findViewById(R.id.imgSpinner)).setImageResource(imageArray[position]);
        return row;
    }
}
