/*
 * Handles the asynchronous upload result. Only a successful HTTP status with JSON code 200 counts
 * as success; then the next allowed upload day is stored and the busy flag cleared. Transport
 * failures, unsuccessful statuses, other codes and parse errors all go to scheduleRetry.
 */
package app.tracking.upload;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.storage.SpUtils;
import com.quatetor.common.utils.Base64Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import app.text.LogMessages;

class UploadCallback implements Callback {
    final BuryingPointUploader tracking;

    UploadCallback(BuryingPointUploader tracking) {
        this.tracking = tracking;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        LogUtil.d("BuryingPointUploader", LogMessages.newBuilderFrom("uploadBuriedToServer request onFailure e:").append(e.getMessage()).toString());
        BuryingPointUploader.scheduleRetry(this.tracking);
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) {
        LogUtil.d("BuryingPointUploader", "uploadBuriedToServer request onResponse");
        try {
            if (!response.isSuccessful()) {
                LogUtil.e("Response", "Response is not successful or null.");
                // The response is closed, then control falls through to the retry below.
                response.close();
            } else {
                String data = response.body().string();
                LogUtil.d("BuryingPointUploader", "uploadBuriedToServer request onResponse:" + data);
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.getInt("code");
                // data.closeDay is read before the code is checked, so a body without it throws
                // into the catch, which also retries.
                String closeDay = jsonObject.getJSONObject("data").getString("closeDay");
                LogUtil.d("BuryingPointUploader", "uploadBuriedToServer request code:" + code);
                if (code == 200) {
                    String closeDay2 = Base64Util.getValAfterDecode(closeDay);
                    LogUtil.v("BuryingPointUploader", "closeDay: " + closeDay2);
                    int days = Integer.parseInt(closeDay2);
                    // closeDay is Base64 text of a day count; a decoded "3" stores now plus three
                    // days, while zero or a negative value falls back to one day.
                    if (days > 0) {
                        SpUtils.putString("last_upload_date", "" + BuryingPointUploader.getDateAfterDays(days));
                    } else {
                        SpUtils.putString("last_upload_date", "" + BuryingPointUploader.getDateAfterDays(1));
                    }
                    // No retry is scheduled here; the next upload only starts from a later
                    // uploadBuryingPoint call on or after the stored day.
                    this.tracking.uploading = false;
                    return;
                }
                LogUtil.e("Response", "Error Code: " + code);
            }
            BuryingPointUploader.scheduleRetry(this.tracking);
        } catch (Exception e) {
            e.printStackTrace();
            BuryingPointUploader.scheduleRetry(this.tracking);
        }
    }
}
