/*
 * Room entity for one saved client: an autoincrement integer key plus three nullable text fields
 * for the client id, label and photo URI, read and written through plain getters and setters.
 */
package com.melnoza.imokhere.dblocal;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class ClientDb {

    /**
     * An id of 0 marks an object that has not been stored yet; inserting it lets SQLite choose the
     * id (see the nullif in ClientDao_Impl).
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String clientId;
    private String clientLabel;
    private String clientPhotoUri;

    public String getClientId() {
        return clientId;
    }

    public String getClientLabel() {
        return clientLabel;
    }

    public String getClientPhotoUri() {
        return clientPhotoUri;
    }

    public int getId() {
        return id;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientLabel(String clientLabel) {
        this.clientLabel = clientLabel;
    }

    public void setClientPhotoUri(String clientPhotoUri) {
        this.clientPhotoUri = clientPhotoUri;
    }

    public void setId(int id) {
        this.id = id;
    }
}
