/*
 * Bottom sheet grid of the emoji in R.array.photo_editor_emoji. A tap hands the emoji to the
 * EmojiListener and closes the sheet.
 */
package com.zalmeza.cutecapture.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmeza.cutecapture.R;

/**
 * Needs setEmojiListener before a tap for the emoji to reach anyone; without it the sheet still
 * closes.
 */
public class EmojiBSFragment extends BottomSheetDialogFragment {

    /**
     * Null until setEmojiListener runs; the click handler checks for null before using it.
     */
    private EmojiListener mEmojiListener;

    public interface EmojiListener {
        void onEmojiClick(String emojiUnicode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The sheet's whole content is this RecyclerView, built in code with no layout file, which
        // is why the test can cast getView() straight to RecyclerView.
        RecyclerView rvEmoji = new RecyclerView(inflater.getContext());
        // Five emoji per row.
        rvEmoji.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        // The string array is read again each time the view is created, and the adapter holds that
        // array for its lifetime.
        rvEmoji.setAdapter(new EmojiAdapter(getResources().getStringArray(R.array.photo_editor_emoji)));
        return rvEmoji;
    }

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

        private String[] emojiList;

        EmojiAdapter(String[] emojiList) {
            this.emojiList = emojiList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_emoji, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each row shows one array entry as plain text; the same string is what the listener
            // receives.
            holder.txtEmoji.setText(emojiList[position]);
        }

        @Override
        public int getItemCount() {
            return emojiList.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtEmoji;

            ViewHolder(View itemView) {
                super(itemView);
                txtEmoji = itemView.findViewById(R.id.txtEmoji);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEmojiListener != null) {
                            // The tapped row's layout position indexes the same array the row was
                            // bound from, so position 1 hands over entry 1.
                            mEmojiListener.onEmojiClick(emojiList[getLayoutPosition()]);
                        }
                        // Dismissal happens on every tap, listener or not, so the sheet is gone
                        // after one pick.
                        dismiss();
                    }
                });
            }
        }
    }
}
