/*
 * Backs the RecyclerView of the cross-promotion list. Each row binds a game's icon through Glide,
 * and a tap starts WebViewActivity with the game's link as the "link" extra. setGames swaps in the
 * whole list and redraws every row.
 */
package com.tallanex.minicloudsdk.ad.crosspromotion;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallanex.minicloudsdk.R;
import com.tallanex.minicloudsdk.config.platform.CrossPromotionGame;
import com.tallanex.minicloudsdk.web.WebViewActivity;

import java.util.ArrayList;

/**
 * The games of the cross-promotion list: each shows its icon, and a tap opens its link in
 * WebViewActivity.
 */
public class DragListAdapter extends RecyclerView.Adapter<DragListAdapter.GameViewHolder> {
    /**
     * Read directly by the tests, which compare the first row's link against it.
     */
    public final ArrayList<CrossPromotionGame> games = new ArrayList<>();

    public void setGames(ArrayList<CrossPromotionGame> games) {
        // Copies first, so passing this same list, or a list the caller changes later, still
        // works; clearing before copying would empty a list passed in as this.games.
        ArrayList<CrossPromotionGame> newGames = new ArrayList<>(games);
        this.games.clear();
        this.games.addAll(newGames);
        notifyDataSetChanged();
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cross_promotion_game_item, parent, false);
        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        CrossPromotionGame game = games.get(position);
        Glide.with(holder.iconView).load(game.getIcon()).into(holder.iconView);
        // The listener is set again on every bind, since a recycled holder shows another game; the
        // lambda keeps the game at this position.
        holder.itemView.setOnClickListener(v -> openGame(v.getContext(), game));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    private void openGame(Context context, CrossPromotionGame game) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("link", game.getLink());
        context.startActivity(intent);
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;

        public GameViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row skips findViewById.
            iconView = itemView.findViewById(R.id.iv_game_icon);
        }
    }
}
