/*
 * A plain holder for one app version record, with a getter and setter per field and no checks or
 * other logic.
 */
package com.nortevio.framework.util;

public class AppVertion {
/**
 * Every field is boxed, so each getter returns null until its setter runs. Callers must handle
 * that before unboxing a number.
 */
private String version_name;
private Integer version_code;
private Integer update_type;
private Long downloads;
private Long publish_time;
private Long id;
private String download_url;
public void setId(Long id) {
this.id = id;
}
public Long getId() {
return this.id;
}

public void setVersion_name(String version_name) {
this.version_name = version_name;
}
public String getVersion_name() {
return this.version_name;
}
public void setVersion_code(Integer version_code) {
this.version_code = version_code;
}
public Integer getVersion_code() {
return this.version_code;
}
public void setUpdate_type(Integer update_type) {
this.update_type = update_type;
}
public Integer getUpdate_type() {
return this.update_type;
}
public void setPublish_time(Long publish_time) {
this.publish_time = publish_time;
}
public Long getPublish_time() {
return this.publish_time;
}
public void setDownload_url(String download_url) {
this.download_url = download_url;
}
public String getDownload_url() {
return this.download_url;
}
public void setDownloads(Long downloads) {
this.downloads = downloads;
}
public Long getDownloads() {
return this.downloads;
}
}
