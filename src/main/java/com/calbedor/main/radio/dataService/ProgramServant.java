/*
 * Fetches the detail of one program by id and turns the JSON reply into a new ProgramEntity.
 * getProgramDetail builds a URL carrying the pid parameter with URLFormatter and passes it through
 * HttpHttpsManager's getCurrentUrl. It then hands that URL, with the listener, to the inherited
 * getData. parseData converts the reply into a fresh entity; unlike the list request, nothing is
 * written into a caller-supplied object.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramServant extends BaseServant<ProgramEntity>
{
    private static final String TAG = "ProgramServant";
    /** 节目id */
    private String pid;

    public ProgramServant(Context context, String pid)
    {
        this.pid = pid;
    }

    public static String asString(Object ele)
    {
        return (ele == null) ? null : String.valueOf(ele);
    }

    /**
     * Numbers pass through, and text is parsed as a long and then as a double, so "7" gives 7L and
     * "7.0" gives 7.0. Unparsable text throws NumberFormatException, which parseData turns into
     * ApiException.
     */
    public static Number asNumber(Object ele, Number defaultValue)
    {
        Number result = defaultValue;
        if (ele != null) {
            if (ele instanceof Number) {
                result = (Number) ele;
            } else {
                String value = ele.toString();
                try {
                    result = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    result = Double.parseDouble(value);
                }
            }
        }
        return result;
    }

    /**
     * 获取节目详情
     *
     * @param responseListener
     */
    public void getProgramDetail(ResponseListener<ProgramEntity> responseListener)
    {
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        htmlParams.add(new BasicNameValuePair("pid", pid));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM, htmlParams, "https://news.app.example/radio_v7.2.0/News/newsgetprograminfo");
        String url = formatter.getFormatUrl();
        // The request uses whatever getCurrentUrl returns, not the URL formatted above.
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, responseListener);
    }

    public String getCachekey()
    {
        return "ProgramServant";
    }

    /**
     * A non-zero returncode, a missing required key and an unparsable number all end as
     * ApiException with code -1. Only the first of these carries returncode and message in its
     * text.
     */
    @Override
    public ProgramEntity parseData(String data) throws ApiException
    {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int returncode = jsonObject.getInt("returncode");
            String message = jsonObject.getString("message");
            if (returncode != 0) {
                throw new ApiException(-1,
                        String.format("returncode=%d;message=%s", returncode, message));
            }
            jsonObject = jsonObject.getJSONObject("result");
            ProgramEntity programEntity = null;
            if (jsonObject != null) {
                programEntity = new ProgramEntity();
                // Here album_id comes from the reply itself, whereas the list request copies it
                // from the album.
                programEntity.album_id = asString(jsonObject.get("album_id"));
                programEntity.program_id = asString(jsonObject.get("program_id"));
                programEntity.program_title = asString(jsonObject.get("program_title"));
                programEntity.program_join_num = asNumber(jsonObject.get("program_join_num"), 0).intValue();
                programEntity.program_time_length = asString(jsonObject.get("program_time_length"));
                programEntity.program_file_size = asString(jsonObject.get("program_file_size"));
                programEntity.program_fileurl = asString(jsonObject.get("program_fileurl"));
                programEntity.program_comment_num = asNumber(jsonObject.get("program_comment_num"), 0).intValue();
                programEntity.program_create_time = asString(jsonObject.get("program_create_time"));
                programEntity.program_live_time = asString(jsonObject.get("program_live_time"));
                programEntity.program_zan_num = asNumber(jsonObject.get("program_zan_num"), 0).intValue();
                programEntity.honoredguest = asString(jsonObject.get("honoredguest"));
                if (jsonObject.get("anchor") != null) {
                    JSONArray anchors = jsonObject.getJSONArray("anchor");
                    final int anchorsCount = (anchors == null ? 0 : anchors.length());
                    String strAnchors = "";
                    // Usernames are joined with single spaces and trimmed, so anchors A and B give
                    // "A B" and an empty array gives "".
                    for (int j = 0; j < anchorsCount; j++) {
                        String userName = asString(anchors.getJSONObject(j).get("username"));
                        strAnchors += userName + " ";
                    }
                    programEntity.anchors = strAnchors.trim();
                }
            }

            return programEntity;
        } catch (JSONException | NumberFormatException e) {
            throw new ApiException(-1, "parse json faild.", e);
        }
    }

}
