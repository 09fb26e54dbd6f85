/*
 * Shows a list of photo URI strings in a RecyclerView, loading each into a thumbnail through
 * Universal Image Loader. Loading uses memory and disk caching, with one placeholder for loading,
 * empty or failed URIs. Each row has a view button that hands the URI to the system with
 * ACTION_VIEW and a delete button that drops the entry from the list. While a transaction is being
 * edited, delete also removes the photo's tb_photo row for that transaction and inserts a new
 * record for the same URI with flag "0". The list reference is the caller's, so addItem and
 * deletions change the caller's list too.
 */
package ru.rallator.procoins.app.Transaction.Photo;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.rallator.procoins.app.EditTransaction.FragmentEditTransactionCalc;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterPhoto extends RecyclerView.Adapter<AdapterPhoto.SimpleViewHolder> {
    private final Context mContext;
    private List<String> mData;
    int count = 0;
    DisplayImageOptions options;
    /**
     * One listener is shared by all rows; it fades an image in only the first time its URI is
     * displayed.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterPhoto(Context context, List<String> data) {
        mContext = context;
        mData = data;

        // Exif parameters are honoured so photos are shown with their recorded orientation. The
        // plain displayer shows images without animation, leaving any fade to the listener.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo) // resource or drawable
                .showImageForEmptyUri(R.drawable.photo) // resource or drawable
                .showImageOnFail(R.drawable.photo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    /**
     * Swaps in a new list reference and rebinds every row; later addItem and delete calls then
     * change this new list.
     */
    public void updateList(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Position must lie between 0 and the current size, or the list throws. notifyItemInserted
     * lets the RecyclerView animate just the new row.
     */
    public void addItem(int position, String data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_transaction_photo, parent, false);
        return new SimpleViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(mData.get(position), holder.ivPhoto, options, animateFirstListener);

        // When tapped, the stored string is parsed as a URI so any installed viewer can open it.
        holder.ivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mData.get(position))));
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is touched only while an edit session has a transaction loaded;
                // otherwise the photo exists only in this list. The delete matches both URI and
                // transaction uid, so the same image attached to another transaction is left
                // alone. Then InsertPhotoBD writes a record with flag "0" for that URI and uid.
                if (FragmentEditTransactionCalc.transactionInfo != null) {
                    SQLiteDatabase db3 = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                    db3.delete("tb_photo", "uri = ? and id_name = ?", new String[]{mData.get(position),
                            FragmentEditTransactionCalc.transactionInfo.uid});
                    ActivityWelcom.SQLC.InsertPhotoBD(ActivityWelcom.app.get_USER_ACCOUNT_ID(), mData.get(position),
                            FragmentEditTransactionCalc.transactionInfo.uid, "0");
                }
                // notifyItemRemoved animates the removal. The full refresh in finally rebinds
                // every row, so the click listeners get the shifted positions, and it runs even if
                // remove throws.
                try {
                    mData.remove(position);
                    notifyItemRemoved(position);
                } finally {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivPhoto;
        public final ImageView ivView;
        public final ImageView ivDelete;
        public final FrameLayout flPreview;

        public SimpleViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_image);
            ivView = (ImageView) view.findViewById(R.id.iv_view);
            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            flPreview = (FrameLayout) view.findViewById(R.id.fl_preview);
        }
    }

    /**
     * The static synchronized list is shared by every adapter instance in the process. A URI faded
     * in once is shown without animation afterwards, even in a new adapter.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the URI unrecorded, so a later successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
