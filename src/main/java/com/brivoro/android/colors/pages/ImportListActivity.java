/*
 * Lists the mdp files in the drawing folder and, when one is tapped, copies it into the app's
 * private files directory. onCreate first checks that external storage is mounted and closes the
 * screen if not. setupFileList then fills the list and shows the folder path, and setupItemClick
 * attaches the copy action.
 */
package com.brivoro.android.colors.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.util.FileUtils;

/**
 * <p>読み込み可能なファイルの一覧を表示するActivity</p>
 */
public class ImportListActivity extends BaseActivity {
    @BindView(R.id.text_export_file_path)
    TextView mTextExportFilePath;
    @BindView(R.id.listViewFile)
    ListView mListViewFile;

    /**
     * Holds the file names shown in the list; the click handler reads the tapped name back from it
     * by position.
     */
    private ArrayAdapter<String> fileListAdapter;

    /**
     * ファイル一覧のセットアップ
     */
    private void setupFileList() {
        //リストのアダプター
        fileListAdapter =
                new ArrayAdapter<>(
                        this, android.R.layout.simple_expandable_list_item_1,
                        FileUtils.listMdpFiles(FileUtils.getDrawingFolder()));
        mListViewFile.setAdapter(fileListAdapter);

        //保存先のパス
        mTextExportFilePath.setText(FileUtils.getDrawingFolder());
    }

    private void setupItemClick() {
        mListViewFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The destination is the app's files directory with a trailing slash, and the file
                // keeps the name shown in the list.
                FileUtils.copyFile(
                        FileUtils.getDrawingFolder(),
                        getFilesDir().toString() + "/",
                        fileListAdapter.getItem(position));
                // The finished message is shown once copyFile returns.
                Toast.makeText(getApplicationContext(), R.string.message_finished_processing,
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onCleanup() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_import_list);
        super.onCreate(savedInstanceState);

        // If storage is not available the activity finishes before any list is built.
        if (!FileUtils.ensureStorageMounted(getApplicationContext(), R.string.message_externalstorage_not_found)) {
            finish();
            return;
        }

        FileUtils.getDrawingFolder();

        setupFileList();
        setupItemClick();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
