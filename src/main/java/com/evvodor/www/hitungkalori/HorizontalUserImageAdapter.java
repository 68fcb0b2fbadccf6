/*
 * Binds a list of user images to horizontal RecyclerView cards. The first five positions load the
 * image from the server's upload folder through Picasso and show its name. Later positions show an
 * arrow and "More" with flat cards. Each holder records the layout's card elevations when created,
 * so a recycled "More" card gets its elevation back when reused for an image. One shared click
 * listener is attached to each item view, with the holder stored as the view's tag.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalUserImageAdapter extends RecyclerView.Adapter<HorizontalUserImageAdapter.MyViewHolder>{

    private LayoutInflater inflater;
    private ArrayList<UserImageModel> imageModelArrayList;
    private View.OnClickListener mOnItemClickListener;
    Context ctx;
    public HorizontalUserImageAdapter(Context ctx, ArrayList<UserImageModel> imageModelArrayList){

        inflater = LayoutInflater.from(ctx);
        this.imageModelArrayList = imageModelArrayList;
        this.ctx = ctx;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.horizontal_list_item_layout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }
    /**
     * The listener is attached when a holder is created, so it must be set before the RecyclerView
     * creates views; holders that already exist keep the earlier listener.
     */
    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions 0 to 4 are image cards, and any position from 5 on is a "More" card, however
        // long the list is.
        if(position<5) {
            // The URL is the urlupdate resource plus "/update/upload/" plus the model's file name;
            // the image is scaled to 400×400 and center-cropped.
            Picasso.get().load(ctx.getString(R.string.urlupdate) + "/update/upload/" + imageModelArrayList.get(position).getImage_drawable()).resize(400, 400).centerCrop().into(holder.iv);
            holder.tv.setText(imageModelArrayList.get(position).getName());
            holder.cvGambar.setCardElevation(holder.cvGambarElevation);
            holder.card_view.setCardElevation(holder.cardViewElevation);
        }
        else{
            // Cancelling stops a pending load from this recycled holder's earlier image binding
            // from replacing the arrow icon.
            Picasso.get().cancelRequest(holder.iv);
            holder.iv.setImageResource(R.drawable.ic_baseline_keyboard_arrow_right_24);
            holder.tv.setText("More");
            holder.cvGambar.setCardElevation(0);
            holder.card_view.setCardElevation(0);
        }
    }

    @Override
    public int getItemCount() {
        return imageModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv;
        ImageView iv;
        CardView cvGambar;
        CardView card_view;
        float cvGambarElevation;
        float cardViewElevation;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            cvGambar = itemView.findViewById(R.id.cvGambar);
            card_view = itemView.findViewById(R.id.card_view);
            // These are the elevations set by the layout, saved so onBindViewHolder can restore
            // them after a "More" binding set them to 0.
            cvGambarElevation = cvGambar.getCardElevation();
            cardViewElevation = card_view.getCardElevation();
            // The holder is stored as the tag so the shared click listener can get it, and its
            // position, from the clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(mOnItemClickListener);
        }
    }
}
