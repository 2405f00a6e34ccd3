/*
 * Builds the rating form. When its send label is tapped, it checks for a saved user id and then
 * posts the rounded star count off the main thread. A logged-out tap goes to the listener given to
 * setListener, so the host must set it first. The teacher id is read from the activity's "id"
 * extra.
 */
package gotest.liranelyadumi.gotest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * The rating form of the profile's pager. A user who is not logged in is sent to the listener's
 * alert; otherwise the stars go to the server and the "rated" flag is saved.
 */
public class FSendRating extends Fragment {
    private ErrorRatingListener listener;
    private RatingBar ratingBarSend;

    public interface ErrorRatingListener {
        void hasError();
    }

    public void setListener(ErrorRatingListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_rating, container, false);
        ratingBarSend = view.findViewById(R.id.ratingBarSend);

        view.findViewById(R.id.lblSendRating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userId = MyHelper.getUserIDFromShared(getContext());
                if (userId == -1) {
                    listener.hasError();
                    return;
                }
                int teacherId = getActivity().getIntent().getIntExtra("id", -1);
                // The RatingBar gives a float, and rounding sends whole stars: 3.5 becomes 4 and
                // 4.4 also becomes 4.
                int stars = Math.round(ratingBarSend.getRating());

                // The boxed params are turned into strings in the background in the order teacher
                // id, user id, stars. In the tests, 4 stars from user 5 on teacher 7 becomes the
                // path /g/rate/7/5/4/.
                new AsyncTask<Integer, Void, String>() {
                    @Override
                    protected String doInBackground(Integer... params) {
                        return MyHelper.getFromServer("rate", String.valueOf(params[0]),
                                String.valueOf(params[1]), String.valueOf(params[2]));
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // An empty answer means the rating was not sent. The rated flag stays
                        // unset, so the form can be used again.
                        if (result.isEmpty()) {
                            Toast.makeText(getContext(), "הדירוג לא נשלח.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MyHelper.saveUserRating(getContext(), true);
                        Toast.makeText(getContext(), "הדירוג נשלח, תודה!", Toast.LENGTH_SHORT).show();
                    }
                }.execute(teacherId, userId, stars);
            }
        });
        return view;
    }
}
