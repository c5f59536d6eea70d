package album.offer.gallery.com.offeralbum.app.album;

import album.offer.gyh.com.offeralbum.Album;
import album.offer.gyh.com.offeralbum.AlbumFile;
import album.offer.gyh.com.offeralbum.AlbumLoader;
import album.offer.gyh.com.offeralbum.app.album.OnCheckedClickListener;
import album.offer.gyh.com.offeralbum.app.album.OnItemClickListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Album grid: an optional camera cell at position 0, then one square cell per file. Choice mode 1
 * (multiple) shows a check box on each file. Positions given to the listeners are file indexes,
 * except for the camera cell. Cells are built in code.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.CellHolder> {

    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_FILE = 2;

    private final Context mContext;
    private final boolean mHasCamera;
    private final int mChoiceMode;
    private final ColorStateList mSelector;
    private List<AlbumFile> mAlbumFiles;
    private OnItemClickListener mAddClickListener;
    private OnItemClickListener mItemClickListener;
    private OnCheckedClickListener mCheckedClickListener;

    public AlbumAdapter(Context context, boolean hasCamera, int choiceMode, ColorStateList selector) {
        this.mContext = context;
        this.mHasCamera = hasCamera;
        this.mChoiceMode = choiceMode;
        this.mSelector = selector;
    }

    public void setAlbumFiles(List<AlbumFile> albumFiles) {
        this.mAlbumFiles = albumFiles;
    }

    public void setAddClickListener(OnItemClickListener addClickListener) {
        this.mAddClickListener = addClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setCheckedClickListener(OnCheckedClickListener checkedClickListener) {
        this.mCheckedClickListener = checkedClickListener;
    }

    @Override
    public int getItemCount() {
        return (mAlbumFiles == null ? 0 : mAlbumFiles.size()) + (mHasCamera ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return mHasCamera && position == 0 ? TYPE_CAMERA : TYPE_FILE;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SquareLayout cell = new SquareLayout(mContext);
        ImageView image = new ImageView(mContext);
        cell.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CellHolder holder = new CellHolder(cell, image, new AppCompatCheckBox(mContext));
        if (viewType == TYPE_CAMERA) {
            cell.setBackgroundColor(Color.LTGRAY);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(android.R.drawable.ic_menu_camera);
            cell.setOnClickListener(v -> {
                if (mAddClickListener != null) mAddClickListener.onItemClick(v, holder.getAdapterPosition());
            });
            return holder;
        }
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CompoundButtonCompat.setButtonTintList(holder.check, mSelector);
        holder.check.setVisibility(mChoiceMode == 1 ? View.VISIBLE : View.GONE);
        cell.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cell.setOnClickListener(v -> {
            if (mItemClickListener != null) mItemClickListener.onItemClick(v, fileIndex(holder));
        });
        holder.check.setOnClickListener(v -> {
            if (mCheckedClickListener != null) mCheckedClickListener.onCheckedClick(holder.check, fileIndex(holder));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) return;
        AlbumFile albumFile = mAlbumFiles.get(position - (mHasCamera ? 1 : 0));
        holder.check.setChecked(albumFile.isChecked());
        holder.itemView.setAlpha(albumFile.isDisabled() ? 0.4f : 1f);
        AlbumLoader loader = Album.getConfig().getAlbumLoader();
        if (loader != null) loader.load(holder.image, albumFile);
    }

    private int fileIndex(CellHolder holder) {
        return holder.getAdapterPosition() - (mHasCamera ? 1 : 0);
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final AppCompatCheckBox check;

        CellHolder(View cell, ImageView image, AppCompatCheckBox check) {
            super(cell);
            this.image = image;
            this.check = check;
        }
    }

    /**
     * Square by the side the grid fixes: the width when it scrolls down, the height when it
     * scrolls sideways.
     */
    static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int side = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthMeasureSpec : heightMeasureSpec;
            super.onMeasure(side, side);
        }
    }
}
