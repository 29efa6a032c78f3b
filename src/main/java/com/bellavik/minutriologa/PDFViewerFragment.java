/*
 * Shows a diet PDF bundled in assets, together with three nutrient values that the caller sets
 * through the public fields before the view is created. The menu action copies the asset to a
 * folder on external storage the first time it is used. It then hands that copy to another app
 * with an ACTION_VIEW intent.
 */
package com.bellavik.minutriologa;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PDFViewerFragment extends Fragment {

    TextView fatTextView, gfatTextView, protTextView, gprotTextView, carbTextView, gcarbTextView;
    Typeface type,typeb;
    /**
     * Read once in onCreateView, so values set later are not shown; each defaults to "0".
     */
    public String fat = "0";
    public String prot = "0";
    public String  carb = "0";

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_open_in_new, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_new) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // setDataAndType below replaces this type.
                i.setType("Application/pdf");

                // Same path that exportFile writes, so the copy is only made when this file is
                // missing.
                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "MiNutriologa" + File.separator + "dieta.pdf");

                // Copy the bundled PDF to external storage so other apps can open it
                if (!f.exists()) {
                    String extStorage = Environment.getExternalStorageDirectory() + File.separator + "MiNutriologa" + File.separator;
                    File dest = new File(extStorage);
                    // The PDF library supplies a File for the asset, which is used as the copy
                    // source.
                    File orig = FileUtils.fileFromAsset(getContext(), "dieta.pdf");
                    // Creates the folder if needed and writes dieta.pdf into it.
                    exportFile(orig,dest);
                }

                i.setDataAndType(Uri.fromFile(f), "application/pdf");
                // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves
                // it.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                return true;
            } catch (Exception e) {
                // Any failure while copying or starting the viewer falls back to the default
                // handling.
                e.printStackTrace();
                return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.actionBar_rations));

        type=Typeface.createFromAsset(getActivity().getAssets(), "fonts/kalinga.ttf");

        carbTextView = (TextView)rootView.findViewById(R.id.carbohydratesTextView);
        protTextView = (TextView)rootView.findViewById(R.id.proteinTextView);
        fatTextView = (TextView)rootView.findViewById(R.id.fatTextView);

        gcarbTextView = (TextView)rootView.findViewById(R.id.graphCarbohydratesTextView);
        gprotTextView = (TextView)rootView.findViewById(R.id.graphProteinTextView);
        gfatTextView = (TextView)rootView.findViewById(R.id.graphFatTextView);

        fatTextView.setTypeface(type);
        protTextView.setTypeface(type);
        carbTextView.setTypeface(type);
        fatTextView.setText(fat);
        protTextView.setText(prot);
        carbTextView.setText(carb);

        gfatTextView.setTypeface(type);
        gprotTextView.setTypeface(type);
        gcarbTextView.setTypeface(type);

        PDFView pdfView = (PDFView)rootView.findViewById(R.id.pdfview);
        // Loads the asset directly with swipe paging and no minimap.
        pdfView.fromAsset("dieta.pdf")
                .defaultPage(1)
                .showMinimap(false)
                .enableSwipe(true)
                .load();

        // Needed so the open-in-new action is added to the menu.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Copies src to dst/dieta.pdf with FileChannel.transferTo and closes both channels in finally.
     * mkdir creates only one level, so external storage must already exist. Returns the new file,
     * or null when the folder cannot be made.
     */
    private File exportFile(File src, File dst) throws IOException {
        File file = null;
        if (dst.exists() || dst.mkdir()) {
            file = new File(dst.getPath() + File.separator + "dieta.pdf");
            FileChannel src_C = null;
            FileChannel dst_C = null;
            try {
                src_C = new FileInputStream(src).getChannel();
                dst_C = new FileOutputStream(file).getChannel();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            try { src_C.transferTo(0, src_C.size(), dst_C);
            }
            finally {
                if(src_C != null)
                    src_C.close();
                if(dst_C != null)
                    dst_C.close();
            }
        }
        return file;
    }
}
