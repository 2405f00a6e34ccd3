/*
 * Binds each comment to the platform's two-line list row, with the commenter's name in the first
 * line and the comment text in the second.
 */
package gotest.liranelyadumi.gotest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists a teacher's comments, one row each: the commenter's name over the text.
 */
public class CommentAdapter extends ArrayAdapter<User> {

    public CommentAdapter(Context context, ArrayList<User> comments) {
        // Passing text1 lets the base adapter find the row's first TextView and fill it from the
        // item's toString; getView then overwrites both lines from the getters.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        User user = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(user.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(user.getDescription());
        return view;
    }
}
