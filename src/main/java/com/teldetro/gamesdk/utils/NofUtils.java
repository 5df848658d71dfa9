/*
 * Reads a whole text file from the app's assets through the Activity held by NofBaseInfo.
 */
package com.teldetro.gamesdk.utils;

import com.teldetro.gamesdk.connect.NofBaseInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NofUtils {

    /**
     * 读取 assets 下的文件
     *
     * @return 文件内容，读取失败时为 null
     */
    public static String readFromAssets(String fileName) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(NofBaseInfo.getActivity().getAssets().open(fileName), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line ends and none are added back, so a file holding "a\nb" comes
            // back as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            NofLogUtils.e("read asset " + fileName + " error:" + e.getLocalizedMessage());
            return null;
        } finally {
            // br is still null when open throws, so only a reader that was built gets closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
