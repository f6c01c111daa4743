package com.quavilia.android.caros2diarymain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
     * Opens a chooser for text files. The request code 11 is the one onActivityResult matches, and
     * the external launch is marked before the app is left.
     */
    final void openFilePicker()
    {
        Intent intent=new Intent();
        intent.setType("text/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((AdBannerActivity)(k())).markExternalLaunch();
        startActivityForResult(Intent.createChooser(intent, "Select File"), 11);
    }

    /**
     * Acts only on code 11 with RESULT_OK and a returned Uri. A cancel or a missing Uri does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        switch(requestCode)
        {
            case 11:
                if(resultCode == k().RESULT_OK)
                {
                    if(i!=null && i.getData()!=null)
                    {
                        String selectedimagePath;
                        Uri selectedImageUri = i.getData();

                        // The Uri's path component becomes the File handed to the restore dialog.
                        selectedimagePath = selectedImageUri.getPath();
                        File importFile=new File(selectedimagePath);
                        BackupFilesFragment.showRestoreDialog(k(), importFile);
                    }
                }
                break;
        }
    }
}
