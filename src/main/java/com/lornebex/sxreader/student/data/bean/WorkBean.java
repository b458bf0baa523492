package com.lornebex.sxreader.student.data.bean;

import java.util.List;

/**
 * Fields follow the JSON sample. updateTime stays a String, so it must be parsed before times are
 * compared.
 */
public class WorkBean {

    /*{
      "attachments": [
        {
          "url": "string",
          "id": "string"
        }
      ],
      "dynamicContent": "string",
      "updateTime": "2019-03-04T03:47:17.073Z",
      "dynamicTitle": "string",
      "id": "string",
      "user": {
        "schoolName": "string",
        "className": "string",
        "avatarUrl": "string",
        "id": "string",
        "fullName": "string"
      }
    }*/

    public List<Attachment> attachments;
    public String dynamicContent;
    public String dynamicTitle;
    public String id;
    public String updateTime;
    /**
     * There is no default, so user and attachments are null when the JSON leaves them out.
     */
    public USER user;


    public static class Attachment {
        public String id;
        public String url;
    }

    public static class USER {
        public String avatarUrl;
        public String className;
        public String fullName;
        public String id;
        public String schoolName;
    }

}
