/*
 * Drives a RecyclerView of full-width image tiles. Each holder wraps a bare ImageView, and binding
 * takes the Imagemodel at that position and hands its path to the Universal Image Loader, with
 * memory and disk caching. Every data element must be an Imagemodel, or binding throws
 * ClassCastException.
 */
package lanrobex.com.steelgate.Adopter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import lanrobex.com.steelgate.Model.Imagemodel;

import java.util.List;

public class AdopterOnline extends RecyclerView.Adapter<AdopterOnline.ViewHolder> {
    Context context;
    List<Object> data;
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public AdopterOnline(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the fixed tile and trims whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tile height is half the parent's width, so a 1080-pixel-wide list gives tiles 540 pixels
        // tall.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 2));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are reused, so each bind sets the image again for the new position.
        ImageLoader.getInstance().displayImage(((Imagemodel) data.get(position)).getPath(), holder.imageView, options);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
