/*
 * Declares the Room queries and writes for the ClientDb table, which ClientDao_Impl carries out in
 * SQL.
 */
package com.melnoza.imokhere.dblocal;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface ClientDao {
    @Query("SELECT * FROM ClientDb")
    List<ClientDb> getAll();

    @Query("SELECT * FROM ClientDb WHERE clientId = :clientId")
    ClientDb findByClientId(String clientId);

    /**
     * REPLACE makes an insert with an existing id overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ClientDb client);

    @Update
    void update(ClientDb client);

    @Delete
    void delete(ClientDb client);
}
