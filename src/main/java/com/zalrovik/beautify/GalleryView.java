/*
 * Lists every file in the Beautify folder under external storage, where FullScreenView saves
 * images, and shows them through GalleryAdapter in a three-column staggered grid. The list is
 * rebuilt each time the view is created, so newly saved photos appear when the user comes back to
 * this tab. With no files, the grid is hidden and an empty-state layout and a toast take its
 * place.
 */
package com.zalrovik.beautify;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.beautify.adapters.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;

public class GalleryView extends Fragment {
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    /**
     * Filled only by listAllFiles, in the order File.listFiles returns them, which is not sorted.
     */
    ArrayList<File> urls;
    RecyclerView.Adapter galleryadapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.galleryview, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayout = view.findViewById(R.id.one);
        // A fresh list for each view creation keeps files from being added twice when the
        // fragment's view is recreated.
        urls = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString() + "/Beautify";
        listAllFiles(path);
        showFiles();
        return view;
    }

    private void listAllFiles(String path) {
        Log.d("Files", "Path: " + path);
        File folder = new File(path);
        // listFiles returns null when the folder is missing or cannot be read, which leaves urls
        // empty and leads to the empty state.
        File[] files = folder.listFiles();
        if (files != null) {
            Log.d("Files", "Size: " + files.length);
            // Every entry is added, including subfolders and files that are not images.
            for (int i = 0; i < files.length; i++) {
                urls.add(files[i]);
            }
        }
    }

    public void showFiles() {
        // Both branches set both visibilities, so the grid and the empty-state layout are never
        // shown together.
        if (urls.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            galleryadapter = new GalleryAdapter(urls, getActivity());
            recyclerView.setAdapter(galleryadapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            View customToastroot = getLayoutInflater().inflate(R.layout.exitcustom_toast, null);
            TextView textView = customToastroot.findViewById(R.id.textView1);
            textView.setText("Only your clicked photos will appear here.");
            Toast customtoast = new Toast(getActivity());
            customtoast.setView(customToastroot);
            customtoast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            customtoast.setDuration(Toast.LENGTH_LONG);
            customtoast.show();
        }
    }
}
