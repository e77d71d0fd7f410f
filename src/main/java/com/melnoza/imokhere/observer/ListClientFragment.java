package com.melnoza.imokhere.observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoza.imokhere.R;
import com.melnoza.imokhere.common.Const;
import com.melnoza.imokhere.common.MyUtil;
import com.melnoza.imokhere.common.SharedPrefHelper;
import com.melnoza.imokhere.dblocal.ClientDb;
import com.melnoza.imokhere.dblocal.LocalDatabase;
import com.melnoza.imokhere.dblocal.LocalDatabaseHelper;

import java.util.List;

/**
 * Lists the clients saved in the local database as cards. The host activity must implement both
 * OnClientSelected and OnClientAdd, or onAttach throws.
 */
public class ListClientFragment extends Fragment {
    private RecyclerView clientRecycler;
    private ClientAdapter adapter;
    OnClientSelected clientSelectListener;
    OnClientAdd clientAddListener;

    public ListClientFragment() {
        // Required empty public constructor
    }

    /**
     * Needs clientRecycler to be set, so it can only run after onCreateView has found the
     * RecyclerView. It runs from both onCreateView and onResume, so the first display queries the
     * database twice.
     */
    private void loadClients() {
        LocalDatabase db = LocalDatabase.get(getContext());
        List<ClientDb> clients = LocalDatabaseHelper.getAllClient(db);
        // adapter is null on the first view and again after onDestroyView. A recreated view
        // therefore gets a fresh adapter attached to its new RecyclerView, and not one left on the
        // old view.
        if (adapter == null) {
            adapter = new ClientAdapter(clients);
            clientRecycler.setAdapter(adapter);
        } else {
            // The whole list is replaced with no item diff, so every row is refreshed.
            adapter.clients = clients;
            adapter.notifyDataSetChanged();
        }
    }

    // the method for creating instances of ListClientFragment
    public static ListClientFragment newInstance() {
        return  new ListClientFragment();
    }

    // we override onAttach method for attaching context to our fragment
    @Override
    public void onAttach(Context context) {
        // Casting here fails at attach time, with a message naming the missing interface, rather
        // than later on the first click.
        super.onAttach(context);
        // make sure that the containing the fragment activity
        // implement the OnClientSelected interface(required)
        // we have to use try-catch, because in some cases an error may occur if the interface is not implemented
        try {
            clientSelectListener = (OnClientSelected) context;
        }
        catch(ClassCastException e) {
            // in the catch-block we are throwing our own exception
            throw new ClassCastException(context.toString() + " must implement OnClientSelected");
        }
        // make sure that the containing the fragment activity
        // implement the OnClientAdd interface(required)
        try {
            clientAddListener = (OnClientAdd) context;
        }
        catch(ClassCastException e) {
            // in the catch-block we are throwing our own exception
            throw new ClassCastException(context.toString() + " must implement OnClientAdd");
        }
    }

    // the interface called OnClientSelected, we specify this interface
    // in the activity containing our fragment
    // in this case we will have to implement single method onCreateObserverFragment
    public interface OnClientSelected {
        // in this method we will pass parameter
        // that will pass a client identifier to an activity
        void onCreateObserverFragment(String clientId);
    }

    // the interface called OnClientAdd, we specify this interface
    // in the activity containing our fragment
    // in this case we will have to implement single method onAddClientFragment
    public interface OnClientAdd {
        // in this method we will pass parameter
        // that will pass a client identifier to an activity
        void onAddClientFragment(String clientId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // with this line we let the fragment Manager know that we want to implement
        // a special callback method onCreateOptionsMenu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // inflating our menu into the existing menu container
        inflater.inflate(R.menu.list_client, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // to transform our layout as one of the values of the View type we need the help of a special what she called a Layout Inflater
        View view = inflater.inflate(R.layout.list_client_cardview, container, false);

        // for latest client view
        SharedPrefHelper.setLastAction(getContext(), Const.ACTION_CLIENT_LIST);

        clientRecycler = view.findViewById(R.id.rv_client_cardview);
        clientRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // change caption
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.menu_observer_fragment);
        } catch (NullPointerException e) {/* do nithing */}

        // Must come after the layout manager is set and clientRecycler is assigned, because
        // loadClients uses both.
        loadClients();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes the next loadClients build and attach a new one to the new
        // RecyclerView.
        adapter = null;
    }

    // we call this method if we want to redefine
    // the standard behavior, provided for us by default
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // with this switch construct we can determine
        // which menu item we activated
        switch (item.getItemId()) {
            case R.id.client_add: {
                // The menu passes a null id, while a card's edit button passes that card's client
                // id.
                clientAddListener.onAddClientFragment(null);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the database each time the fragment resumes, so clients added or edited on other
        // screens show up.
        loadClients();
    }

    // все что касается заполнения списков, отображения элементов списка, обработки нажатий,
    // помещается в ClientAdapter, объекты которого умеют делать все это с помощью ClientHolder

    // adapter class
    private class ClientAdapter extends RecyclerView.Adapter<ClientHolder> {
        /**
         * Package-visible so loadClients can swap in a new list before calling
         * notifyDataSetChanged.
         */
        List<ClientDb> clients;

        ClientAdapter(List<ClientDb> clients) {
            this.clients = clients;
        }

        @Override
        public int getItemCount() {
            return clients.size();
        }

        // this method automatically provides us with the position in the range of 0 before clients.size () - 1
        // to index a client list
        @Override
        public void onBindViewHolder(ClientHolder holder, int position) {
            ClientDb client = clients.get(position);
            // A null entry is skipped, and the recycled holder keeps whatever it showed before.
            if (client != null) {
                holder.client = client;
                holder.labelView.setText(holder.client.getClientLabel());
                holder.idView.setText(MyUtil.ellipsizeMiddleString(holder.client.getClientId(), 5));
                // load photo; without a readable one the recycled holder shows the placeholder
                holder.photoView.setImageResource(R.drawable.ic_add_photo);
                if (holder.client.getClientPhotoUri() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(holder.client.getClientPhotoUri());
                    if (bitmap != null) holder.photoView.setImageBitmap(bitmap);
                }
            }
        }

        // in this method, the adapter creates a view holder for a list item
        // it returns a view of type ViewHolder
        @Override
        public ClientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View view = layoutInflater.inflate(R.layout.item_client_cardview, parent, false);
            return new ClientHolder(view);
        }
    }

    // holder class
    private class ClientHolder extends RecyclerView.ViewHolder {
        ClientDb client;
        TextView labelView;
        ImageView photoView;
        TextView idView;
        private ImageButton editButton;

        /**
         * The click handlers read the client field when clicked, not when created, so they act on
         * the client most recently bound to this holder.
         */
        ClientHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clientSelectListener.onCreateObserverFragment(client.getClientId());
                }
            });
            // load photo
            photoView = view.findViewById(R.id.iv_client_photo);
            // label
            labelView = view.findViewById(R.id.tv_client_label);
            // id client
            idView = view.findViewById(R.id.tv_client_id);
            // button edit client
            editButton = view.findViewById(R.id.bt_edit_client);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clientAddListener.onAddClientFragment(client.getClientId());
                }
            });
        }
    }

}
