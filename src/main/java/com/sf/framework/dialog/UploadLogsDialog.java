/*
 * Lists the .log files in a fixed directory on external storage, lets the user pick at most three,
 * zips them and uploads the zip. onCreateView builds the list and buttons, then fills the list. A
 * list of chosen File objects, local to initViews, is shared by the row-click handler that edits
 * it and the upload button that reads it. Upload is a chain of callbacks: the zip task finishes,
 * the zip size is checked against 10 MB, then the request reports success, failure or network
 * error, and each of those three outcomes deletes the zip.
 */
package com.sf.framework.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.domain.UploadLogsItem;
import com.sf.framework.request.AppLogUploadRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.util.ZipTask;
import com.sf.itsp.util.ScreenUtil;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传APP的运行日志
 */
public class UploadLogsDialog extends DialogFragment {
    private UploadLogsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // STYLE_NO_FRAME drops the default dialog frame so the given style supplies the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.radiusDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_upload_logs, container);

        // initViews must run first because it creates the adapter that loadLogFiles hands the file
        // list to; swapping the calls would hit a null adapter.
        initViews(root);
        loadLogFiles();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = ScreenUtil.getDisplayMetrics(getActivity());
            // On a 1080 x 1920 screen the window becomes 777 x 998 pixels.
            dialog.getWindow().setLayout(computeWidth(displayMetrics.widthPixels), computeHeight(displayMetrics.heightPixels));
            dialog.setCancelable(isCancelable());
        }
    }

    protected int computeWidth(int screenWidth) {
        // The product is truncated toward zero, e.g. 1080 * 0.72 = 777.6 gives 777.
        return (int) (screenWidth * 0.72);
    }

    public void initViews(View root) {
        // Holds files, not items, in the order picked; it is created fresh each time initViews
        // runs, so no selection survives a rebuilt view.
        final ArrayList<File> selected = new ArrayList<>();
        ListView listView = (ListView) root.findViewById(R.id.checkbox_list_view);
        adapter = new UploadLogsAdapter();
        listView.setAdapter(adapter);
        adapter.setItemSelectListener(new UploadLogsAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(UploadLogsItem item, int position) {
                toggleItem(item, selected);
            }
        });


        Button cancelButton = (Button) root.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button uploadButton = (Button) root.findViewById(R.id.upload_button);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFiles(selected);
            }
        });
    }

    private void uploadFiles(ArrayList<File> selected) {
        if (selected.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.please_select_log), Toast.LENGTH_SHORT).show();
        } else {
            File[] array = selected.toArray(new File[selected.size()]);
            final String zipPath = createZipPath();
            ZipTask zipTask = new ZipTask().withProgressDialog(getActivity()).setFiles(array, zipPath);
            zipTask.setFinishListener(new ZipTask.ZipFinishListener() {
                @Override
                public void onZipFinished() {
                    // The limit is 10 * 1024 * 1024 = 10485760 bytes; a zip of exactly that size
                    // is still uploaded, while a larger one only brings up a message.
                    long length = new File(zipPath).length();
                    // 压缩文件不超过10M时上传,大于10M时提示用户减少文件数
                    if (length <= 10 * 1024 * 1024) {
                        uploadZip(zipPath);
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.zip_file_less_than_10MB),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        }
    }

    /**
     * Flips one entry's selection while keeping the cap of three. Deselecting always works and
     * removes the entry's file from the list by equals. A fourth pick is refused with a message
     * and leaves both the entry and the list unchanged. The adapter is refreshed in every case so
     * the row redraws.
     */
    private void toggleItem(UploadLogsItem item, ArrayList<File> selected) {
        if (item.isSelected()) {
            item.setSelected(false);
            selected.remove(item.getFile());
        } else {
            if (selected.size() >= 3) {
                Toast.makeText(getActivity(), getString(R.string.not_over_three), Toast.LENGTH_SHORT).show();
            } else {
                item.setSelected(true);
                selected.add(item.getFile());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void uploadZip(final String zipPath) {
        new AppLogUploadRequest(getActivity()).setFileInfo(zipPath, new File(zipPath).getName())
                .withLoading(getString(R.string.uploading), getActivity())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        try {
                            // A body that is not JSON or lacks "intranetUrl" only logs the
                            // exception; the success message, the dismissal and the zip deletion
                            // still follow.
                            JSONObject responseDataJson = new JSONObject(response.body);
                            String zipUrl = responseDataJson.getString("intranetUrl");
                            Logger2.log(getString(R.string.logs_zip_download_url), zipUrl);
                        } catch (JSONException e) {
                            Logger2.error("UploadLogsDialog", e);
                        }
                        Toast.makeText(getActivity(), getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                        UploadLogsDialog.this.dismiss();

                        // 日志上传成功后删除zip文档
                        new File(zipPath).delete();
                    }
                }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String statusCode, String message) {
                ToastUtil.showLongToast(message);

                // 日志上传失败后删除zip文档
                new File(zipPath).delete();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String uuid, String message) {
                ToastUtil.showLongToast(message);

                // 日志上传失败后删除zip文档
                new File(zipPath).delete();
            }
        }).execute();
    }

    public void loadLogFiles() {
        final ArrayList<UploadLogsItem> files = new ArrayList<>();
        //遍历日志文件夹，得到所有的文件名称，并转换为UploadLogsItem类
        File logDir = new File(getLogDir());
        File[] fileArray = logDir.listFiles();
        // listFiles returns null when the directory does not exist or cannot be read, which leaves
        // the list empty.
        if (fileArray != null) {
            for (File file : fileArray) {
                String name = file.getName();
                // Requiring a name longer than the four-character suffix skips a file named just
                // ".log" and keeps the substring index from going negative.
                if (name.length() > ".log".length()) {
                    String nameSuffix = name.substring(name.length() - ".log".length());
                    // The shown name drops the suffix, so "app.log" becomes "app". The match is
                    // case-sensitive, so "app.LOG" is not listed, and the zips written into this
                    // same directory never appear.
                    name = name.substring(0, name.length() - ".log".length());
                    if (".log".equals(nameSuffix)) {
                        files.add(new UploadLogsItem(name, file, false));
                    }
                }
            }
        }
        adapter.setItems(files);
    }

    protected int computeHeight(int screenHeight) {
        return (int) (screenHeight * 0.52);
    }

    /**
     * 获取日志存放目录路径
     *
     * @return 日志存放地址
     */
    public String getLogDir() {
        return Environment.getExternalStorageDirectory() + "/trtms/log";
    }

    public String createZipPath() {
        String dir = getLogDir();
        // The zip is named after the current time and placed in the log directory itself.
        String zipName = DateTimeUtil.formatCompactMillis(DateTimeUtil.nowDate()) + ".zip";
        return new File(dir, zipName).getAbsolutePath();
    }

}
