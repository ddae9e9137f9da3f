package android.support.v4.view;

import android.content.Context;
import android.support.v4.b.t;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's ViewPager: it shows one page of its adapter at a time, as a
 * fragment put in this view through the adapter's fragment manager. There is no swiping.
 */
public class ViewPager extends FrameLayout {

    private t adapter;
    private int currentItem;
    private final List<f> listeners = new ArrayList<f>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(t adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showPage();
    }

    public void setCurrentItem(int item) {
        // Without an adapter this throws where the library returns unchanged, and a(position,
        // offset, pixels) and b(state) are never called, unlike the library's scrolling.
        int page = Math.max(0, Math.min(item, adapter.b() - 1));
        if (page == currentItem) return;
        currentItem = page;
        showPage();
        for (f listener : listeners) listener.a(page);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    // Adds a page change listener
    public void a(f listener) {
        listeners.add(listener);
    }

    private void showPage() {
        adapter.fragmentManager.manager.beginTransaction().replace(getId(), adapter.a(currentItem)).commit();
    }

    // Page change listener: a(position) when a page is selected, a(position, offset, pixels) while
    // scrolling, b(state) when the scroll state changes
    public interface f {
        void a(int position);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);
    }
}
