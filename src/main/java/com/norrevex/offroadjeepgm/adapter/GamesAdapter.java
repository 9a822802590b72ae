/*
 * Binds a list of GamesData to RecyclerView rows. Each row shows the game's name and a drawable
 * looked up by the game's image string, and a tap starts PlayGamesActivity with the game's link in
 * the "Content" extra. The constructor keeps the caller's list itself, so the item count and each
 * bound row follow whatever that list holds at the time.
 */
package com.norrevex.offroadjeepgm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.activity.PlayGamesActivity;
import com.norrevex.offroadjeepgm.model.GamesData;

import java.util.ArrayList;

public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.ViewHolder> {
    private final ArrayList<GamesData> gamesDataList;
    private final Context context;

    public GamesAdapter(ArrayList<GamesData> gamesDataList, Context context) {
        this.gamesDataList = gamesDataList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_games, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GamesData gamesData = gamesDataList.get(position);
        holder.txtGameName.setText(gamesData.getName());
        // getIdentifier resolves the drawable by its resource name each time a row is bound, and
        // it returns 0 when no drawable has that name.
        holder.imgGame.setImageResource(context.getResources().getIdentifier(gamesData.getImage(), "drawable", context.getPackageName()));
        // The listener is replaced on every bind, so a recycled row always opens the game it
        // currently shows, the one captured as gamesData.
        holder.itemView.setOnClickListener(view ->
                context.startActivity(new Intent(context, PlayGamesActivity.class).putExtra("Content", gamesData.getLink())));
    }

    @Override
    public int getItemCount() {
        return gamesDataList.size();
    }

    /**
     * Holds the two child views found once for each inflated row, so binding a recycled row does
     * not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgGame;
        TextView txtGameName;

        ViewHolder(View itemView) {
            super(itemView);
            imgGame = itemView.findViewById(R.id.imgGame);
            txtGameName = itemView.findViewById(R.id.txtGameName);
        }
    }
}
