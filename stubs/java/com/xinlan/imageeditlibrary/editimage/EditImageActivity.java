// Stand-in for the image editor (com.xinlan.imageeditlibrary): returns the picture unedited at once.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EditImageActivity extends Activity {

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("file_path", editImagePath);
        intent.putExtra("extra_output", outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("file_path", getIntent().getStringExtra("file_path"));
        data.putExtra("extra_output", getIntent().getStringExtra("extra_output"));
        data.putExtra("image_is_edit", false);
        setResult(RESULT_OK, data);
        finish();
    }
}
