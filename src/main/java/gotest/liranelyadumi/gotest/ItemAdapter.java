/*
 * RecyclerView adapter that shows one row per Teacher: a Picasso-loaded profile image, rating,
 * name, school, cities, price and a call control. The adapter hands its Activity and the same list
 * to every MyHolder, so binding (by position) and row taps (by adapter position) index one shared
 * list. Tapping a row opens ProfileActivity with the teacher's fields as extras. Tapping the call
 * view dials the teacher's number, or first asks for the CALL_PHONE permission.
 */
package gotest.liranelyadumi.gotest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyHolder> {
    private Activity context;
    private ArrayList<Teacher> teachers;

    public ItemAdapter(Activity context, ArrayList<Teacher> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row's root layout attributes are not resolved against the
        // RecyclerView parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_row,null);

        return new MyHolder(view, context, teachers);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Declared final so the anonymous call listener can capture this row's teacher.
        final Teacher teacher = teachers.get(position);

        Picasso.with(context).load(teacher.getImageProfile()).fit().into(holder.imgProfile);
        holder.ratingBar.setRating((float)teacher.getRating());
        holder.lblShowRatingNumberPeople.setText(teacher.getRatingCount() + " דירוגים");
        holder.lblShowRatingInNumber.setText(String.valueOf(teacher.getRating()));
        holder.lblFullName.setText(teacher.getFullName());
        holder.lblSchool.setText(teacher.getSchool());
        holder.imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long phoneNumber = teacher.getPhoneNumber();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));

                // Without the permission, a tap only requests it (request code 101, API 23 and up)
                // and places no call, so the user must tap again after granting. Below API 23 with
                // the permission missing, nothing happens.
                if (ActivityCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        context.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 101);
                    }
                }
                else
                    context.startActivity(intent);
            }
        });

        // Joins the cities with a trailing space, e.g. ["Haifa","Acre"] gives "Haifa Acre ", and
        // an empty list gives "".
        String newCity = "";
        for (String s: teacher.getGoingToCities()) {
            newCity += s + " ";
        }
        holder.lblCities.setText(newCity);
        holder.lblPrice.setText(teacher.getPrice() + "₪ ");
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 items, so the list shows empty instead of failing on size().
        int size = 0;
        if(teachers!=null){
            size = teachers.size();
        }else{
            Log.d("TAG", "array is null");
        }
        return size;
    }

    /**
     * Caches the row's views and opens the profile when the row itself is tapped.
     */
    public static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        Context context;
        ArrayList<Teacher> teachers;
        ImageView imgProfile;
        TextView lblFullName;
        TextView lblSchool;
        TextView lblCities;
        TextView imgCall;
        RatingBar ratingBar;
        TextView lblShowRatingNumberPeople;
        TextView lblShowRatingInNumber;
        TextView lblPrice;


        public MyHolder(View itemView, Context context, ArrayList<Teacher> teachers) {
            super(itemView);
            // The holder listens on the whole row, so taps not taken by the call view open the
            // profile.
            itemView.setOnClickListener(this);
            this.teachers = teachers;
            this.context = context;
            imgProfile = itemView.findViewById(R.id.imgProfile);
            ratingBar = itemView.findViewById(R.id.ratingBarInMain);
            lblShowRatingNumberPeople = itemView.findViewById(R.id.lblShowRatingNumberPeople);
            lblShowRatingInNumber = itemView.findViewById(R.id.lblShowRatingInNumber);
            lblFullName = itemView.findViewById(R.id.lblFullName);
            lblSchool = itemView.findViewById(R.id.lblSchool);
            imgCall = itemView.findViewById(R.id.imgCall);
            lblCities = itemView.findViewById(R.id.lblCities);
            lblPrice= itemView.findViewById(R.id.lblPrice);
        }

        @Override
        public void onClick(View v) {
            //Open the activity and show the details from the chosen item
            int position = getAdapterPosition();
            // The position is read at tap time rather than stored at bind time, because holders
            // are reused for different rows.
            Teacher teacher = this.teachers.get(position);

            Intent intent = new Intent(context, ProfileActivity.class);

            // These keys are the names ProfileActivity must use to read the values back from the
            // intent.
            intent.putExtra("id", teacher.getId());
            intent.putExtra("imageProfile", teacher.getImageProfile());
            intent.putExtra("fullName", teacher.getFullName());
            intent.putExtra("rating" ,teacher.getRating());
            intent.putExtra("school",  teacher.getSchool());
            intent.putStringArrayListExtra("cities", teacher.getGoingToCities());
            intent.putExtra("price",  teacher.getPrice());
            intent.putExtra("about",  teacher.getAbout());

            context.startActivity(intent);
        }
    }
}
