/*
 * Lets the user filter their withdraw-to-bank history by from date, to date, status and
 * transaction number, then hand the filter to a presenter. The presenter comes from a
 * PresenterStore, new on first launch or re-attached after recreation. Both dates default to today
 * in dd/MM/yyyy. The date pickers overwrite the EditTexts and the mirrored fromDateText/toDateText
 * strings, which seed the next picker. The status spinner turns its position into a status code
 * string that is kept in a field and read when the button is pressed. The page size comes from
 * AppConfig and falls back to 10 when it can't be parsed.
 */
package com.lornelix;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lornelix.Utils.AppConfig;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.PermissionCallback;
import com.lornelix.Utils.PermissionHelper;
import com.lornelix.mvp.PresenterStore;
import com.lornelix.mvp.WithdrawHistoryContract;
import com.lornelix.presenter.WithdrawHistoryPresenterImpl;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_Withdraw_Bank_History extends AppCompatActivity implements WithdrawHistoryContract.WithdrawHistoryView {
    private EditText fromDateEdit, toDateEdit, trnNoEdit;
    private Spinner statusSpinner;
    private AppUtils utils;
    private AppConfig appConfig;
    private WithdrawHistoryContract.WithdrawHistoryPresenter presenter;
    private Button showHistoryButton;
    /**
     * The date strings hold the last date shown in each field. statusCode starts at "0", the code
     * for spinner position 0.
     */
    private String toDateText ="", fromDateText ="", statusCode = "0";
    /**
     * Rows per page passed to the presenter; 10 unless the configured value parses.
     */
    private int pageSize = 10;
    private PermissionHelper permissionHelper;
    private final PresenterStore presenterStore = new PresenterStore(getFragmentManager(), Activity_Withdraw_Bank_History.class.getName());
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bank_history);
        // Permission handling has no follow-up here, since onDone is empty.
        permissionHelper = new PermissionHelper(this,savedInstanceState,new PermissionCallback() {
            @Override
            public void onDone() {

            }
        });
        initViews();
        // The presenter and appConfig must exist before the listeners below can use them.
        initPresenter();
        try {
            // Any failure, such as a null or non-numeric value, falls back to 10. For example "25"
            // gives 25 and "abc" throws NumberFormatException, giving 10.
            pageSize = Integer.parseInt(appConfig.getPageSize());
        } catch (Exception ex) {
            ex.printStackTrace();
            pageSize = 10;
        }
        showHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 1000 ms of the last accepted one is dropped, and dropped
                // taps don't move lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Passes the EditTexts themselves, so the presenter reads their current text, plus
                // the status code chosen so far and this activity.
                presenter.showHistory(fromDateEdit, toDateEdit, statusCode, trnNoEdit, showHistoryButton, pageSize,Activity_Withdraw_Bank_History.this);
            }
        });
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map to codes out of order: All 0→"0", Success 1→"1", Pending
                // 2→"6", InProcess 3→"4", Refund 4→"5", BankFailure 5→"2", SystemFailure 6→"3".
                // Any other position leaves statusCode unchanged, so this mapping must stay in
                // step with the order in initStatusSpinner.
                if (position == 0) {
                    statusCode = "0";
                } else if (position == 1) {
                    statusCode = "1";
                } else if (position == 2) {
                    statusCode = "6";
                } else if (position == 3) {
                    statusCode = "4";
                } else if (position == 4) {
                    statusCode = "5";
                } else if (position == 5) {
                    statusCode = "2";
                } else if (position == 6) {
                    statusCode = "3";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // statusCode keeps its previous value here; the user only gets a hint toast.
                Toast.makeText(Activity_Withdraw_Bank_History.this, "Select Status", Toast.LENGTH_SHORT).show();
            }
        });
        // Both fields start at today's date. The text is copied back into the strings so each
        // picker first opens on the date shown.
        SimpleDateFormat simpleformat = new SimpleDateFormat("dd/MM/yyyy");
        String todayDate = simpleformat.format(new Date());
        toDateEdit.setText(todayDate);
        toDateText = toDateEdit.getText().toString();
        String fromDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        fromDateEdit.setText(fromDate);
        fromDateText = fromDateEdit.getText().toString();
        fromDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given fromDateText and the same dd/MM/yyyy pattern as its starting
                // date; FromDateListener writes the result back.
                utils.showDatePicker(Activity_Withdraw_Bank_History.this, new FromDateListener(), "Select From Date", "dd/MM/yyyy", fromDateText);
            }
        });
        toDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.showDatePicker(Activity_Withdraw_Bank_History.this, new ToDateListener(), "Select To Date", "dd/MM/yyyy", toDateText);
            }
        });
    }

    public void initPresenter() {
        try {
            if (presenterStore.isFirstTime()) {
                createPresenter(this);
            } else {
                restorePresenter(this);
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void createPresenter(WithdrawHistoryContract.WithdrawHistoryView view) throws InstantiationException, IllegalAccessException {
        presenter = new WithdrawHistoryPresenterImpl(view);
        presenterStore.put(WithdrawHistoryContract.WithdrawHistoryPresenter.class.getSimpleName(), presenter);
    }

    private void restorePresenter(WithdrawHistoryContract.WithdrawHistoryView view) throws InstantiationException, IllegalAccessException {
        presenter = (WithdrawHistoryContract.WithdrawHistoryPresenter) presenterStore.get(WithdrawHistoryContract.WithdrawHistoryPresenter.class.getSimpleName());
        if (presenter == null)
            createPresenter(view);
        else
            presenter.attachView(view);
    }

    private void initViews() {
        fromDateEdit = (EditText) findViewById(R.id.etFromDate);
        toDateEdit = (EditText) findViewById(R.id.etToDate);
        statusSpinner = (Spinner) findViewById(R.id.spnStatus);
        trnNoEdit = (EditText) findViewById(R.id.etTrnNo);
        showHistoryButton = (Button) findViewById(R.id.btnShowHistory);
        showHistoryButton.setEnabled(true);
        utils = new AppUtils();
        appConfig = new AppConfig();
        initStatusSpinner();
    }

    /**
     * Pads single-digit values to two characters: 7 becomes "07", 12 stays "12".
     */
    private String formatDatePart(int datePart) {
        if (datePart <= 9)
            return "0" + datePart;
        else
            return String.valueOf(datePart);
    }

    private class  FromDateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's monthOfYear is zero-based, hence +1. Day 5 with monthOfYear 2 gives
            // "05/03/" followed by the year, in the same dd/MM/yyyy layout as the defaults.
            fromDateText = formatDatePart(dayOfMonth) + "/" + formatDatePart(monthOfYear + 1) + "/" + year;
            fromDateEdit.setText(fromDateText);
        }
    }

    private class ToDateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Same conversion as FromDateListener, but writing to the to-date field and string.
            toDateText = formatDatePart(dayOfMonth) + "/" + formatDatePart(monthOfYear + 1) + "/" + year;
            toDateEdit.setText(toDateText);
        }
    }

    /**
     * The order added here fixes the positions that onItemSelected turns into status codes.
     */
    private void initStatusSpinner() {
        List<String> statusSpinnerValues = new ArrayList<String>();
        statusSpinnerValues.add(getApplicationContext().getResources().getString(R.string.text_all));
        statusSpinnerValues.add(getApplicationContext().getResources().getString(R.string.Success));
        statusSpinnerValues.add(getApplicationContext().getResources().getString(R.string.Pending));
        statusSpinnerValues.add(getApplicationContext().getResources().getString(R.string.InProcess));
        statusSpinnerValues.add(getApplicationContext().getResources().getString(R.string.Refund));
        statusSpinnerValues.add(getApplicationContext().getResources().getString(R.string.BankFailure));
        statusSpinnerValues.add(getApplicationContext().getResources().getString(R.string.SystemFailure));

        // The closed spinner uses the app's own row layout, and the open list uses the platform
        // dropdown item.
        ArrayAdapter<String> statusSpinnerAdapter = new ArrayAdapter<String>(
                Activity_Withdraw_Bank_History.this,
                R.layout.layout_spinner_complaint_register, statusSpinnerValues);
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusSpinnerAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {

            //////////////////////////Home//////////////////////////////////
            case R.id.action_home: {
                utils.goToHome(this);
                res =  true;
                break;
            }
            default: {
                res =  super.onOptionsItemSelected(item);
                break;
            }
        }
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // navigateBack runs, and then super still handles the key as usual.
            utils.navigateBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 makes the helper retry its permission flow.
        if (requestCode == 11) {
            permissionHelper.retry();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Helper state is saved before super, so the next onCreate receives it.
        permissionHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
