package com.quavilia.android.caros2diarymain;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RestoreFileFragment extends Fragment
{
    public static Fragment newInstance()
    {
        Fragment result=new RestoreFileFragment();
        return result;
    }

    public RestoreFileFragment()
    {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result=inflater.inflate(LayoutIds.restore_select_file_fragment, container, false);
        Button filePickerButton=(Button)result.findViewById(ViewIds.file_browser);
        filePickerButton.setOnClickListener(new FilePickerClickListener(this));
        return result;
    }

    /**
     * markExternalLaunch on the AdBannerActivity cast of k() runs before the chooser opens;
     * request code 11 must match the case in onActivityResult.
     */
    final void openFilePicker()
    {
        Intent intent=new Intent();
        intent.setType("text/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((AdBannerActivity)(k())).markExternalLaunch();
        startActivityForResult(Intent.createChooser(intent, "Select File"), 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        // Other request codes, a cancelled pick and a result without a data Uri are all ignored.
        switch(requestCode)
        {
            case 11:
                if(resultCode == k().RESULT_OK)
                {
                    if(i!=null && i.getData()!=null)
                    {
                        String selectedimagePath;
                        Uri selectedImageUri = i.getData();

                        // A file:// Uri's path is the File handed to the restore dialog. A
                        // content:// Uri has no file path: its data is copied to the cache first.
                        selectedimagePath = selectedImageUri.getPath();
                        File importFile=new File(selectedimagePath);
                        if ("content".equals(selectedImageUri.getScheme())) {
                            importFile = copyToCache(selectedImageUri);
                        }
                        BackupFilesFragment.showRestoreDialog(k(), importFile);
                    }
                }
                break;
        }
    }

    /** Copies the picked document under its display name into the cache folder. */
    private File copyToCache(Uri uri)
    {
        // The name defaults to the Uri's last path segment and is replaced by the provider's
        // DISPLAY_NAME when the query returns a non-null one.
        String name = uri.getLastPathSegment();
        Cursor c = k().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
            c.close();
        }
        // getName keeps only the last path element, so a name such as docs/a.txt is written as
        // a.txt directly in the cache folder, overwriting any earlier copy of that name.
        File file = new File(k().getCacheDir(), new File(name).getName());
        try {
            InputStream in = k().getContentResolver().openInputStream(uri);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            // the restore dialog reports the missing file
            file.delete();
        }
        // On any failure, including a null stream from openInputStream, the partial file is
        // deleted but its File is still returned.
        return file;
    }
}
