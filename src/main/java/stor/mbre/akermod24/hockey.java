/*
 * Shows a detail screen for the item held in corduroy.workModItem, with its title, description and
 * an image loaded from the "child/" asset folder. The like checkbox writes its state back to that
 * shared item, so the screen restores it the next time it opens. The download button has two
 * states picked by its label: any label other than the install text shows a two-second
 * "downloading" label and then switches to the install text. Tapping the install text copies the
 * item's asset into the app's files directory and hands it to another app through a content URI.
 */
package stor.mbre.akermod24;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class hockey extends AppCompatActivity {

    TextView titleView;
    TextView descriptionView;
    ImageView imageView;
    CheckBox likeCheckBox;
    Button downloadButton;
    ImageView backView;
    /**
     * Set by createFileInFlDr before intentActionOnFl reads it, so the copy must always run first.
     */
    File currentFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_mod_activity);
        titleView=findViewById(R.id.title_item_box);
        descriptionView=findViewById(R.id.description_icon_box);
        imageView=findViewById(R.id.image_item_box);
        likeCheckBox=findViewById(R.id.likebox);
        titleView.setText(corduroy.workModItem.title);
        descriptionView.setText(corduroy.workModItem.description);
        backView=findViewById(R.id.prev);
        downloadButton=findViewById(R.id.downl_btn_md);

        try {
            InputStream inputStream = corduroy.applicationCtxt.getAssets().open("child/" + corduroy.workModItem.image);
            Drawable drawable = Drawable.createFromStream(inputStream, null);
            imageView.setImageDrawable(drawable);
            inputStream.close();

        } catch (IOException ex) {
            // If the image can't be opened, setup ends here, so the button, checkbox and back
            // arrow get no handlers and the checkbox keeps its layout default.
            return;
        }
        downloadButton.setOnClickListener(new DownloadClickListener());
        likeCheckBox.setChecked(corduroy.workModItem.likeCheckMdBln);
        likeCheckBox.setOnClickListener(new LikeClickListener());
        backView.setOnClickListener(new BackClickListener());
    }

    private class DownloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The label is the only state: the install text means the fake download has finished.
            if (downloadButton.getText().toString().equals(getResources().getString(R.string.install_btntxt))) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Request code 10 must match the check in onRequestPermissionsResult, or the
                    // copy never starts after the answer.
                    requestPermissions(permissions, 10);
                } else {
                    createFileInFlDr(corduroy.workModItem.file);
                }
            } else {
                // Shows a short "downloading" state before offering install
                downloadButton.setText(R.string.downloadingbtn);
                // Blocks repeat taps during the 2000 ms delay, so only one callback is queued at a
                // time.
                downloadButton.setClickable(false);
                // The Handler binds to the looper of the click thread, the UI thread, so the label
                // can be changed from run().
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadButton.setText(R.string.install_btntxt);
                        downloadButton.setClickable(true);
                    }
                }, 2000);
            }
        }
    }

    private class LikeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            corduroy.workModItem.likeCheckMdBln = likeCheckBox.isChecked();
        }
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // finish() follows in case onBackPressed left the activity open.
            onBackPressed();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10) {
            // grantResults can be empty if the request is interrupted; the copy goes to the
            // app's own files, which needs no permission, so it runs on denial too.
            if (grantResults.length > 0) {
                createFileInFlDr(corduroy.workModItem.file);
            }
        }
    }

    private void createFileInFlDr(String filename) {
        // Named after the asset, so a repeat install overwrites the earlier copy.
        currentFile = new File(getFilesDir(), filename);
        try {
            InputStream inputStream = getAssets().open("child/" + filename);
            FileOutputStream outputStream = new FileOutputStream(currentFile);
            byte[] buffer = new byte[1024];
            int length;
            try {
                // read returns -1 at end of stream. A 2500-byte asset is copied as 1024, 1024 and
                // then 452 bytes.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } finally {
                inputStream.close();
                outputStream.close();
            }
            // Runs only after both streams are closed, so the receiving app sees the whole file.
            intentActionOnFl();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.install_failed, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.install_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void intentActionOnFl() {
        // getUriForFile throws if no provider with this authority covers the files directory. This
        // call sits outside the try below.
        Uri uri = FileProvider.getUriForFile(hockey.this, "stor.mbre.akermod24.fileProvider", currentFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The type is a package-name string rather than a usual MIME type, so only apps that
            // register for it match. With none, startActivity throws and the catch runs.
            intent.setDataAndType(uri, "com.mojang.minecraftpe");
            // The grants let the receiving app open the private file through the URI, since it
            // can't read the files directory directly.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            // No app handles the file: open the store page instead
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"));
            // setData clears the type set above, so this intent resolves as a plain web-link view,
            // keeping the earlier flags.
            startActivity(intent);
        }
    }
}
