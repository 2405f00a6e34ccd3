/*
 * Builds the comment form and, when its send label is tapped, checks three things in turn: the
 * text, then the saved user id, then it posts the comment off the main thread. The host must call
 * setListener before a logged-out user can tap, because that tap calls the listener. The teacher
 * id is read from the activity's "id" extra. A non-empty answer clears the field and records the
 * comment flag through MyHelper.
 */
package gotest.liranelyadumi.gotest;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The comment form of the profile's pager. An empty text only shows a hint; a user who is not
 * logged in is sent to the listener's alert; otherwise the text goes to the server and the
 * "comment" flag is saved.
 */
public class FSendCooment extends Fragment {
    private ErrorCommentListener listener;
    private EditText txtComment;

    public interface ErrorCommentListener {
        void hasError();
    }

    public void setListener(ErrorCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_comment, container, false);
        txtComment = view.findViewById(R.id.txtComment);

        view.findViewById(R.id.lblSendComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = txtComment.getText().toString();
                // Text made only of whitespace counts as empty. The field is cleared so the red
                // hint shows instead of the blanks, and nothing is sent.
                if (comment.trim().length() == 0) {
                    txtComment.setText("");
                    txtComment.setHint("חובה לכתוב תגובה");
                    txtComment.setHintTextColor(Color.parseColor("#EA2B15"));
                    return;
                }
                int userId = MyHelper.getUserIDFromShared(getContext());
                // The code reads -1 as "no saved log-in". The host's listener decides what the
                // user sees.
                if (userId == -1) {
                    listener.hasError();
                    return;
                }
                // Falls back to -1 when the activity was started without an "id" extra, and that
                // -1 is then sent as is.
                int teacherId = getActivity().getIntent().getIntExtra("id", -1);

                // The three params are the teacher id, the user id and the text, in the order
                // getFromServer takes them after the action name. The server call runs in
                // doInBackground, off the main thread.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return MyHelper.getFromServer("comment", params[0], params[1], params[2]);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // An empty answer counts as a failed send. The text stays in the field so
                        // it can be sent again, and the flag is left unset.
                        if (result.isEmpty()) {
                            Toast.makeText(getContext(), "התגובה לא נשלחה.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        txtComment.setText("");
                        MyHelper.saveUserComment(getContext(), true);
                        Toast.makeText(getContext(), "התגובה נשלחה, תודה!", Toast.LENGTH_SHORT).show();
                    }
                }.execute(String.valueOf(teacherId), String.valueOf(userId), comment);
            }
        });
        return view;
    }
}
