package br.com.lannenor.activitys;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lannenor.adapters.CidadesAdapter;
import br.com.lannenor.bean.Cidade;
import br.com.lannenor.conexao_db.ConSQLite;
import br.com.lannenor.dao.CidadeDAO;
import br.com.garvelor.lannenor.databinding.ActivityCidadesBinding;

import java.util.List;

/**
 * Lists the cities of the load in the driver's order, with their order and delivered counts.
 * Dragging a row up or down reorders the cities and saves the new order; a tap opens the route of
 * that city. The header's back button returns RESULT_OK, so MainActivity refreshes its counters.
 */
public class CidadesActivity extends AppCompatActivity {
    private ActivityCidadesBinding binding;
    private SQLiteDatabase dbSQLite;
    private CidadeDAO cidadeDAO;
    private CidadesAdapter cidadesAdapter;
    private List<Cidade> cidadeList;
    private ActivityResultLauncher<Intent> rotasEntregaLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCidadesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.header.txvTitle.setText("Cidades");

        // The route screen changes the counts, so the list is read again when it returns
        // RESULT_OK.
        rotasEntregaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        cidadeList = cidadeDAO.GetAll();
                        cidadesAdapter.setCidades(cidadeList);
                        cidadesAdapter.notifyDataSetChanged();
                    }
                }
        );

        loadVariables();
        addEventListenner();
    }

    /**
     * Reads the cities ordered by ordem and binds them to the list. The adapter works on the same
     * list object, so a drag changes cidadeList too.
     */
    private void loadVariables() {
        dbSQLite = ConSQLite.getInstance(this).getReadableDatabase();
        cidadeDAO = new CidadeDAO(this, dbSQLite);
        cidadeList = cidadeDAO.GetAll();

        cidadesAdapter = new CidadesAdapter(this, cidadeList, position -> {
            Intent intent = new Intent(CidadesActivity.this, RotasEntregaActivity.class);
            intent.putExtra("cidade_id", cidadeList.get(position).getIdCidade());
            rotasEntregaLauncher.launch(intent);
        });

        binding.listViewCidades.setAdapter(cidadesAdapter);

        // Each step of a drag swaps the row with its neighbour; trocar saves the order of all.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                cidadesAdapter.trocar(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(binding.listViewCidades);
    }

    private void addEventListenner() {
        binding.header.btnBack.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
