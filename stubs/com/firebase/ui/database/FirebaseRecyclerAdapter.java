// Replacement for FirebaseUI's FirebaseRecyclerAdapter (com.firebaseui:firebase-ui-database), which
// is not served here: it shows the children of a reference of the in-memory database replacement.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One row per child of the reference, in key order; rows follow each write from the constructor until cleanup. */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> mModelClass;
    private final int mModelLayout;
    private final Class<VH> mViewHolderClass;
    private final DatabaseReference mRef;
    private List<Object> mChildren = new ArrayList<>();
    private final Runnable mRefresh;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, DatabaseReference ref) {
        mModelClass = modelClass;
        mModelLayout = modelLayout;
        mViewHolderClass = viewHolderClass;
        mRef = ref;
        mRefresh = new Runnable() {
            @Override
            public void run() {
                Object value = mRef.getValue();
                mChildren = value instanceof Map ? new ArrayList<Object>(((Map<?, ?>) value).values()) : new ArrayList<Object>();
                // Redraws every row after each write under the reference, while FirebaseUI's
                // adapter reports each added, changed, moved or removed child on its own.
                notifyDataSetChanged();
            }
        };
        ref.addListener(mRefresh);
        mRefresh.run();
    }

    /** Stops following the reference. */
    public void cleanup() {
        mRef.removeListener(mRefresh);
    }

    @Override
    public int getItemCount() {
        return mChildren.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mModelLayout, parent, false);
        try {
            return mViewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, parseChild(mChildren.get(position)), position);
    }

    /** Maps a child onto a new model: each key through its setter (tawqit -> setTawqit); keys with none are skipped. */
    private T parseChild(Object child) {
        try {
            T model = mModelClass.getConstructor().newInstance();
            if (child instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) child).entrySet()) {
                    String key = (String) entry.getKey();
                    String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                    for (Method method : mModelClass.getMethods()) {
                        if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                            // The stored value is passed unconverted, while Firebase's class
                            // mapper converts it to the setter's parameter type and also fills
                            // public fields.
                            method.invoke(model, entry.getValue());
                        }
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}
