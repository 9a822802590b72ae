/*
 * Supplies the pages of a ViewPager slider from a list of GamesData. For each position it inflates
 * the layout at the same index of layouts, fills its imgGame with the game's drawable, and makes a
 * tap start PlayGamesActivity with the game's link as "Content". The page view itself serves as
 * the key object, which both isViewFromObject and destroyItem rely on.
 */
package com.norrevex.offroadjeepgm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.activity.PlayGamesActivity;
import com.norrevex.offroadjeepgm.model.GamesData;

import java.util.ArrayList;

public class ImageViewAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<GamesData> homeImg;
    /**
     * Layout ids indexed by page position. It needs at least as many entries as homeImg, because
     * getCount uses homeImg's size and instantiateItem reads layouts[position].
     */
    private final int[] layouts;

    public ImageViewAdapter(Context context, ArrayList<GamesData> homeImg, int[] layouts) {
        this.context = context;
        this.homeImg = homeImg;
        this.layouts = layouts;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GamesData gamesData = homeImg.get(position);
        View view = LayoutInflater.from(context).inflate(layouts[position], container, false);
        ImageView imgGame = view.findViewById(R.id.imgGame);
        imgGame.setImageResource(context.getResources().getIdentifier(gamesData.getImage(), "drawable", context.getPackageName()));
        view.setOnClickListener(v ->
                context.startActivity(new Intent(context, PlayGamesActivity.class).putExtra("Content", gamesData.getLink())));
        // The pager expects instantiateItem to add the page to the container itself; the returned
        // view is later handed back to destroyItem, which removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return homeImg.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
