/*
 * Full-screen viewer that lists a folder's files newest first and shows one at a time, scaled down
 * for the screen, with GalleryControls to step through, share and delete. The control callbacks
 * and showCurrent share the files list and the index. Each callback changes them and then calls
 * showCurrent, which frees the previous bitmap, clamps the index and decodes the current file. The
 * empty view is added last, so it is drawn on top and takes touches while its message shows.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlavia.android.util.graphics.GraphicsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("ViewConstructor") // Cette vue ne doit pas être instantiée à partir du XML
public final class GalleryView extends FrameLayout {

    private ArrayList<File> files;
    /**
     * Starts at 0. showCurrent lowers it to the last position, which is -1 once the list is empty.
     */
    private int index;
    private final ImageView imageView;
    private final GalleryControls controls;
    private final EmptyView emptyView;

    public GalleryView(final Activity activité, final File folder) {
        super(activité);
        imageView = new ImageView(activité);
        addView(imageView);
        controls = new GalleryControls(activité) {
            @Override
            public final void onPrevious() {
                if (index > 0) {
                    --index;
                    showCurrent();
                }
            }

            @Override
            public final void onNext() {
                if (index < files.size() - 1) {
                    ++index;
                    showCurrent();
                }
            }

            @Override
            public final void onShare() {
                IntentUtil.shareFile(getContext(), Uri.fromFile(files.get(index)));
            }

            @Override
            public final void onDelete() {
                // The index is kept, so the next older file moves into the same position;
                // showCurrent clamps it if the last file was removed. Example: with three files at
                // index 2, a delete leaves two and index becomes 1.
                final File file = files.remove(index);
                if (file != null && file.exists()) {
                    file.delete();
                }
                showCurrent();
            }
        };
        addView(controls);
        emptyView = new EmptyView(activité);
        addView(emptyView);
        File[] fileList = folder.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, and an empty
        // array turns that into an empty gallery.
        if (fileList == null) {
            fileList = new File[0];
        }
        Arrays.sort(fileList, new Comparator<File>() {
            @Override
            public final int compare(final File f1, final File f2) {
                // Comparing f2 to f1 reverses the order, so the newest file comes first.
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });
        // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot remove,
        // which onDelete needs.
        files = new ArrayList<>(Arrays.asList(fileList));
        showCurrent();
    }

    private void showCurrent() {
        recycleImage();
        // With an empty list, index 0 is above -1, so it becomes -1. The controls hide and the
        // message shows before any decoding.
        if (index > files.size() - 1) {
            index = files.size() - 1;
            if (files.isEmpty()) {
                controls.setVisibility(INVISIBLE);
                emptyView.messageView.setText(Strings.get("gallery.no.image.found"));
                emptyView.messageView.setVisibility(VISIBLE);
                return;
            }
        }
        final WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (systemService != null) {
            final Display defaultDisplay = systemService.getDefaultDisplay();
            //noinspection deprecation
            final int width = defaultDisplay.getWidth();

            //noinspection deprecation
            final int height = defaultDisplay.getHeight();

            emptyView.progress.clearAnimation();
            emptyView.progress.setVisibility(GONE);
            emptyView.messageView.setVisibility(GONE);

            final String path = files.get(index).getAbsolutePath();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Two passes: the first reads only the image bounds, GraphicsUtil.sampleSize turns
            // them and the display size into a subsampling factor, and the second decodes the
            // pixels at that factor.
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = GraphicsUtil.sampleSize(
                    options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
            controls.setVisibleLeft(index > 0);
            controls.setVisibleRight(index < files.size() - 1);
        }
    }

    public final void recycleImage() {
        final BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        if (bitmapDrawable != null) {
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Cleared after recycling, so the view is never left holding the freed bitmap.
        imageView.setImageDrawable(null);
    }
}
