/*
 * Feeds a RecyclerView with one row per AlbumFolder, each built in code as a square cover image, a
 * name label and a radio button. Binding puts the folder name and file count in the label and sets
 * the radio from the folder's checked flag. It also asks the loader from Album.getConfig() to draw
 * the folder's first file as the cover. A tap passes the row view and its adapter position to the
 * listener set through setItemClickListener. The adapter itself never changes which folder is
 * checked; the listener's owner must update the flags and refresh the rows.
 */
package album.offer.gyh.com.offeralbum.app.widget.dialog;

import album.offer.gyh.com.offeralbum.Album;
import album.offer.gyh.com.offeralbum.AlbumFolder;
import album.offer.gyh.com.offeralbum.AlbumLoader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Folder rows: the cover (the folder's first file), the name with the file count, and a radio
 * mark on the chosen folder. Rows are built in code.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    private final Context mContext;
    private final List<AlbumFolder> mAlbumFolders;
    /**
     * Tint list for the radio buttons, applied once to each row when it is created.
     */
    private final ColorStateList mSelector;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener mItemClickListener;

    public FolderAdapter(Context context, List<AlbumFolder> albumFolders, ColorStateList selector) {
        this.mContext = context;
        this.mAlbumFolders = albumFolders;
        this.mSelector = selector;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sizes are in dp and are converted to pixels. At density 2.0 the cover is 128 px square
        // and the padding is 16 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (64 * density);
        int padding = (int) (8 * density);

        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));

        TextView name = new TextView(mContext);
        name.setPadding(padding * 2, 0, padding, 0);
        // Width 0 with weight 1 lets the name take all the space left between the cover and the
        // radio.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        AppCompatRadioButton check = new AppCompatRadioButton(mContext);
        // Not clickable, so a tap on the radio reaches the row's listener instead of toggling the
        // button on its own.
        check.setClickable(false);
        CompoundButtonCompat.setButtonTintList(check, mSelector);
        row.addView(check);

        FolderHolder holder = new FolderHolder(row, cover, name, check);
        row.setOnClickListener(v -> {
            // The position is read at tap time so it stays correct after rows move. It can be
            // RecyclerView.NO_POSITION while the row is being removed.
            if (mItemClickListener != null) mItemClickListener.onItemClick(v, holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        AlbumFolder folder = mAlbumFolders.get(position);
        // A folder named Camera holding 12 files reads "Camera (12)".
        holder.name.setText(folder.getName() + " (" + folder.getAlbumFiles().size() + ")");
        holder.check.setChecked(folder.isChecked());
        AlbumLoader loader = Album.getConfig().getAlbumLoader();
        // The cover is loaded only when a loader is configured and the folder has at least one
        // file.
        if (loader != null && !folder.getAlbumFiles().isEmpty()) {
            loader.load(holder.cover, folder.getAlbumFiles().get(0));
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumFolders == null ? 0 : mAlbumFolders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final AppCompatRadioButton check;

        FolderHolder(LinearLayout row, ImageView cover, TextView name, AppCompatRadioButton check) {
            super(row);
            this.cover = cover;
            this.name = name;
            this.check = check;
        }
    }
}
