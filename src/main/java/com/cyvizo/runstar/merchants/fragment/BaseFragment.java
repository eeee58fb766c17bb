/*
 * Abstract base for the app's fragments. After the host activity exists, it builds a
 * BaseContextHelper, binds the title bar from the fragment's own view and shows the subclass's
 * title there. It also acts as a touch listener that returns true for every event, so a subclass
 * can attach it to a view to keep touches from reaching views underneath.
 */
package com.cyvizo.runstar.merchants.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvizo.runstar.merchants.activity.BaseContextHelper;

/**
 * [该类作为Fragment基类，所有使用Fragment的地方均可继承该类以实现不同功能]
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
    private static final String TAG = BaseFragment.class.getName();

    /**
     * Created only in onActivityCreated, so it is still null during onCreate and onCreateView and
     * subclasses must not use it there.
     */
    protected BaseContextHelper contextHelper;

    /**
     * Read once, in onActivityCreated, so a subclass must assign it before that callback runs for
     * the title bar to show it.
     */
    protected String title = "";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    /**
     * Consumes all touch events.
     **/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 绑定标题栏并设置标题。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the view returned by the subclass's onCreateView, so the title bar has to
        // live inside the fragment's own layout to be found.
        contextHelper = new BaseContextHelper(getActivity());
        contextHelper.bindTitleBar(getView());
        // The null check lets fragments whose view yields no title bar skip setting a title
        // instead of failing.
        if (contextHelper.titleBarView != null) {
            contextHelper.titleBarView.bindTitle(title, null, -1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();//当前的fragment不再是前台的时候调用，比如我们在程序退出的时候就会把fragment变化后台的。
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
