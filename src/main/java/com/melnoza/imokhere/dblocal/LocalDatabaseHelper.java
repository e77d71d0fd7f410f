/*
 * Runs ClientDao calls off the calling thread with AsyncTask, since Room rejects queries on the
 * main thread unless the builder allows them, and this builder does not. Writes start a task and
 * return at once without reporting the result. Reads start a task and then block on get() until it
 * finishes, so they can hand the real result back to the caller. Because execute() runs tasks one
 * after another on AsyncTask's shared serial executor, a read started after a write sees that
 * write.
 */
package com.melnoza.imokhere.dblocal;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class LocalDatabaseHelper {

    /**
     * Returns before the row is written, and the new row's id is not reported back.
     */
    public static void insertClient(@NonNull LocalDatabase database, ClientDb client) {
        new InsertClientAsyncTask(database).execute(client);
    }

    public static void updateClient(@NonNull LocalDatabase database, ClientDb client) {
        new UpdateClientAsyncTask(database).execute(client);
    }

    public static void deleteClient(@NonNull LocalDatabase database, ClientDb client) {
        new DeleteClientAsyncTask(database).execute(client);
    }

    public static ClientDb getClient(@NonNull LocalDatabase database, String clientId) {
        try {
            // Blocks the calling thread until the lookup finishes; null means either that no
            // client has that id or that the wait was interrupted or the query threw.
            return new GetClientAsyncTask(database).execute(clientId).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<ClientDb> getAllClient(@NonNull LocalDatabase database) {
        try {
            // Blocks in the same way; here null means only failure, because an empty table gives
            // an empty list.
            return new GetAllClientAsyncTask(database).execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class GetAllClientAsyncTask extends AsyncTask<Void, Void, List<ClientDb>> {

        private final LocalDatabase database;

        private GetAllClientAsyncTask(@NonNull LocalDatabase database) {
            this.database = database;
        }

        @Override
        protected List<ClientDb> doInBackground(Void... params) {
            return database.clientDao().getAll();
        }

        @Override
        protected void onPostExecute(List<ClientDb> args) {
            super.onPostExecute(args);
        }
    }

    private static class GetClientAsyncTask extends AsyncTask<String, ClientDb, ClientDb> {

        private final LocalDatabase database;

        private GetClientAsyncTask(@NonNull LocalDatabase database) {
            this.database = database;
        }

        @Override
        protected ClientDb doInBackground(String... params) {
            return database.clientDao().findByClientId(params[0]);
        }

        @Override
        protected void onPostExecute(ClientDb args) {
            super.onPostExecute(args);
        }
    }

    private static class InsertClientAsyncTask extends AsyncTask<ClientDb, Void, Void> {

        private final LocalDatabase database;

        private InsertClientAsyncTask(@NonNull LocalDatabase database) {
            this.database = database;
        }

        @Override
        protected Void doInBackground(ClientDb... params) {
            // Each client is inserted in its own transaction, so if one insert throws, the clients
            // already written stay written.
            for (ClientDb client : params) {
                database.clientDao().insert(client);
            }
            return null;
        }
    }

    private static class UpdateClientAsyncTask extends AsyncTask<ClientDb, Void, Void> {

        private final LocalDatabase database;

        private UpdateClientAsyncTask(@NonNull LocalDatabase database) {
            this.database = database;
        }

        @Override
        protected Void doInBackground(ClientDb... params) {
            for (ClientDb client : params) {
                // Updates match by id, so each client must carry the id of a stored row, such as
                // one read back with getClient.
                database.clientDao().update(client);
            }
            return null;
        }
    }

    private static class DeleteClientAsyncTask extends AsyncTask<ClientDb, Void, Void> {

        private final LocalDatabase database;

        private DeleteClientAsyncTask(@NonNull LocalDatabase database) {
            this.database = database;
        }

        @Override
        protected Void doInBackground(ClientDb... params) {
            for (ClientDb client : params) {
                // Deletes also match only by id; clientId is ignored.
                database.clientDao().delete(client);
            }
            return null;
        }
    }
}
