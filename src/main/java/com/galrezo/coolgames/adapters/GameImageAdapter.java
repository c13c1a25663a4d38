/*
 * Feeds a game list to a grid. Each cell is a square ImageView into which Ion loads the game's
 * image URL, and the item at a position is the Game itself, which is what a grid click or
 * getItemAtPosition hands back.
 */
package com.galrezo.coolgames.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrezo.coolgames.models.Game;
import com.koushikdutta.ion.Ion;

import java.util.List;

/** One grid cell a game, showing the game's image. */
public class GameImageAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Game> games;

    public GameImageAdapter(Activity activity, List<Game> games) {
        this.activity = activity;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            // Converts 120 density-independent pixels to real pixels, so at density 2.0 each side
            // is 240 pixels; size and scale are set only on new views, and recycled cells keep
            // them.
            int size = (int) (120 * activity.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for recycled cells too, so a reused view gets the image of its new position; Ion
        // loads it asynchronously.
        Ion.with(imageView).load(games.get(position).image);
        return imageView;
    }
}
