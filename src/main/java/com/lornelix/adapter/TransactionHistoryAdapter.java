/*
 * Shows a filterable list of transaction history rows, where each row can open its receipt or ask
 * the server for the transaction's current status. The constructor's list is kept as
 * allTransactions, while transactions holds what is on screen. TransactionFilter searches
 * allTransactions, and publishResults swaps in the result and refreshes the list. A status button
 * stores its row's numbers in shared fields and calls checkTransactionStatus. That method's worker
 * thread sends trnRefNo to the API and posts messages to handler, which shows a progress dialog,
 * rotates the session key and reports the result.
 */
package com.lornelix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelix.Activity_TransactionReceiptDetails;
import com.lornelix.Pojo.AEPSTrnHstResponseTrnListBean;
import com.lornelix.R;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.AppConfig;
import com.lornelix.Utils.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionHistoryAdapter extends BaseAdapter implements Filterable {

	LayoutInflater inflater;
	private Context context;
	private List<AEPSTrnHstResponseTrnListBean> transactions;
	/**
	 * Starts as the same list object as transactions. Filtering reads it and never changes it, and
	 * an empty query shows it again.
	 */
	private List<AEPSTrnHstResponseTrnListBean> allTransactions;

	private AppUtils utils;
	private Dialog progressDialog = null;
	private Thread worker;
	/**
	 * Written by the row click listeners just before use. The status worker reads trnRefNo; the
	 * receipt intent uses trnNo and customerMobileNo.
	 */
	private String trnNo = "";
	private String customerMobileNo = "";
	private String trnRefNo = "";
	private TransactionFilter filter;
	/**
	 * Rewritten on every getView call, so it holds the type code of the row bound last.
	 */
	private String trnType = "";

	// what == 1 shows the progress dialog unless one already shows, what == 2 handles the status
	// response that the message carries
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			// The isShowing check keeps overlapping status checks from stacking several dialogs.
			if (msg.what == 1 && (progressDialog == null || !progressDialog.isShowing())) {
				progressDialog = utils.createProgressDialog("Wait",
						"Processing your request...", (Activity) context);
				progressDialog.show();
			}
			if (msg.what == 2) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> responseMap = (HashMap<String, String>) msg.obj;

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (responseMap != null) {

					String oldSessionKey = responseMap
							.get("OldSessionKey");
					String newSessionKey = responseMap
							.get("NewSessionKey");

					// The reply is accepted only if the stored session key equals the echoed
					// OldSessionKey, compared ignoring case. The stored key is then replaced with
					// NewSessionKey before the result is shown.
					if (utils.getSessionKey(context).equalsIgnoreCase(
							oldSessionKey)) {

						utils.updateSessionKey(context,
								oldSessionKey, newSessionKey);

						// STCODE must be an integer string; otherwise parseInt throws
						// NumberFormatException, and nothing here catches it. Code -2 opens the
						// session-expired dialog and 77 shows a fixed server-busy message. Codes
						// 0, 1 and any other code show STMSG as it is.
						int response_code = Integer.parseInt(responseMap
								.get("STCODE"));
						String response_message = responseMap
								.get("STMSG");

						if (response_code == 0) {
							utils.showMessage(response_message, (Activity) context);
						} else if (response_code == 1) {
							utils.showMessage(response_message, (Activity) context);

						} else if (response_code == -2) {
							utils.showIconDialog("Session Expired",
									"", response_message,
									(Activity) context, R.drawable.session_expired_icon);
						} else if(response_code == 77){
							utils.showErrorMessage("The server is temporarily unable to process your request. Try again later.", (Activity) context);
						} else {
							utils.showMessage(response_message, (Activity) context);
						}

					} else {
						utils.showIconDialog("Error", "",
								"Authnetication Failed!!!",
								(Activity) context, R.drawable.access_denied_icon);
					}

				} else {
					// A null map is treated as a failed or timed-out request.
					utils.showMessage("Your internet connection might be slow. Please connect to working internet connection.", (Activity) context);
				}
			}
		}
	};

	public TransactionHistoryAdapter(Context context,
			List<AEPSTrnHstResponseTrnListBean> transactions) {
		super();
		this.context = context;
		this.transactions = transactions;
		this.allTransactions = this.transactions;
		utils = new AppUtils();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Creates the single TransactionFilter up front; later getFilter calls return the same
		// instance.
		getFilter();
	}

	private class ViewHolder {
		View statusLine;
		TextView serviceType;
		TextView trnDate;
		TextView bankName;
		TextView customerMobile;
		TextView trnNumber;
		TextView amount;
		TextView refNumber;
		TextView aadhaarNo;
		TextView stan;
		TextView rrn;
		Button receiptButton;
		Button statusButton;
		TextView accountNo;
		ImageView transactionIcon;
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index of the first element equal to this row's item, found by a linear
		// indexOf over the displayed list.
		return transactions.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The findViewById lookups run once per inflated view; a recycled view brings its holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_aeps_transaction_history_list, null,
					false);
			holder.statusLine = convertView
					.findViewById(R.id.viewStatusLine);
			holder.serviceType = (TextView) convertView
					.findViewById(R.id.tvServiceType);
			holder.trnDate = (TextView) convertView
					.findViewById(R.id.tvLastTrnDate);
			holder.bankName = (TextView) convertView
					.findViewById(R.id.tvBankName);
			holder.customerMobile = (TextView) convertView
					.findViewById(R.id.tvCustomerMobileNo);
			holder.trnNumber = (TextView) convertView
					.findViewById(R.id.tvTrnNo);
			holder.amount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.refNumber = (TextView) convertView
					.findViewById(R.id.tvTransactionRefNo);
			holder.aadhaarNo = (TextView) convertView
					.findViewById(R.id.tvAadhaarNo);
			holder.stan = (TextView) convertView.findViewById(R.id.tvStan);
			holder.rrn = (TextView) convertView.findViewById(R.id.tvRRN);
			holder.accountNo = (TextView) convertView
					.findViewById(R.id.tvAccountNo);
			holder.receiptButton = (Button) convertView
					.findViewById(R.id.btnViewReceipt);
			holder.statusButton = (Button) convertView
					.findViewById(R.id.btnCheckStatus);
			holder.transactionIcon = (ImageView) convertView
					.findViewById(R.id.iv_Transaction_History);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type codes map as follows: "1" and "9" to balance, "2" and "11" to deposit, and "3",
		// "10" and "4" to withdrawal. Any other code is shown raw with the default icon. When
		// getAppType is "3", the labels are fixed English words; otherwise they come from string
		// resources. If the code is null, the row keeps the label and icon from its previous
		// binding.
		trnType = transactions.get(position).getTrnTypeInt();
		if (trnType != null) {
			String balance = "", withdrawal = "", deposit = "", trnTypeText = "";
			int iconRes = R.drawable.ic_transaction_history;
			boolean isDMR = utils.getAppType(context).equals("3");

			balance = (isDMR) ? "INQUIRY" : context.getResources()
					.getString(R.string.balanceHome);
			withdrawal = (isDMR) ? "WITHDRAW" : context.getResources()
					.getString(R.string.withdrawHome);
			deposit = (isDMR) ? "DEPOSIT" : context.getResources()
					.getString(R.string.depositHome);
			if (trnType.equals("1") || trnType.equals("9")) {
				trnTypeText = balance;
				iconRes = R.drawable.balance_inquiry_icon;
			} else if (trnType.equals("2") || trnType.equals("11")) {
				trnTypeText = deposit;
				iconRes = R.drawable.deposit_money_icon;
			} else if (trnType.equals("3") || trnType.equals("10")) {
				trnTypeText = withdrawal;
				iconRes = R.drawable.withdraw_money_icon;
			} else if (trnType.equals("4") || trnType.equals("10")) {
				trnTypeText = withdrawal;
				iconRes = R.drawable.withdraw_money_icon;
			} else {
				trnTypeText = trnType;
			}
			holder.serviceType.setText(trnTypeText);
			holder.transactionIcon.setImageResource(iconRes);
		}

		try {

			// If any step below throws, the empty catch skips the remaining fields and listeners
			// for this row. The view is still returned, possibly holding values from a recycled
			// row.
			String customerMobileNoText = "Transaction on mobile no :"
					+ transactions.get(position).getCustomerMobileNo() + " is "
					+ transactions.get(position).getStatus();
			holder.trnDate.setText(transactions.get(position).getTrnDate());
			holder.bankName.setText(transactions.get(position).getBankName());
			holder.customerMobile.setText(customerMobileNoText);
			holder.trnNumber.setText(transactions.get(position).getTrnNo());
			holder.amount.setText(utils.formatAmount(transactions.get(position).getAmount()));
			holder.refNumber.setText(transactions.get(position).getTrnRefNo());
			holder.aadhaarNo
					.setText(transactions.get(position).getAadharNo());
			holder.stan.setText(transactions.get(position).getSTAN());
			holder.rrn.setText(utils.formatNumber(transactions.get(position).getRRNNo()));
			holder.accountNo.setText(utils
					.formatNumber(String.valueOf(transactions.get(position).getAccountNo())));

			String status = transactions.get(position).getStatus();
			// The status match ignores case: Success is green, Failure is red, and anything else,
			// including null, is blue.
			if ("Success".equalsIgnoreCase(status)) {
				holder.statusLine.setBackgroundColor(Color.GREEN);
			} else if ("Failure".equalsIgnoreCase(status)) {
				holder.statusLine.setBackgroundColor(Color.RED);
			} else {
				holder.statusLine.setBackgroundColor(Color.BLUE);
			}
			// Listeners are replaced on every bind so a recycled view acts on its new position.
			// They read transactions at click time, so they use whichever list is displayed then.
			holder.receiptButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int showReceipt = transactions.get(position).getIsShowReceipt();
					// Only an isShowReceipt of exactly 1 opens the receipt screen. The ServiceType
					// extra carries the numeric type code string.
					if(showReceipt == 1) {
						trnNo = transactions.get(position).getTrnNo();
						customerMobileNo = transactions.get(position)
								.getCustomerMobileNo();
						Intent intent = new Intent(context,
								Activity_TransactionReceiptDetails.class);
						intent.putExtra("TrnNo", trnNo);
						intent.putExtra("CustMobileNo", customerMobileNo);
						intent.putExtra("ServiceType",
								transactions.get(position).getTrnTypeInt());
						context.startActivity(intent);
					} else {
						Toast.makeText(context,"Receipt Not Available",Toast.LENGTH_SHORT).show();
					}
				}
			});
			holder.statusButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores this row's numbers in the shared fields before starting the check; a
					// later click before the worker reads them replaces them.
					trnNo = transactions.get(position).getTrnNo();
					trnRefNo = transactions.get(position).getTrnRefNo();
					customerMobileNo = transactions.get(position)
							.getCustomerMobileNo();
					checkTransactionStatus();
				}
			});
		} catch (Exception e) {

		}

		return convertView;
	}

	@Override
	public Filter getFilter() {

		if (filter == null)
			filter = new TransactionFilter();

		return filter;
	}

	private class TransactionFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null or empty query returns allTransactions itself, not a copy.
			if (constraint != null && constraint.length() > 0) {
				List<AEPSTrnHstResponseTrnListBean> filteredTransactionList = new ArrayList<AEPSTrnHstResponseTrnListBean>();
				for (int i = 0; i < allTransactions.size(); i++) {

					// A case-sensitive substring match on mobile number or transaction number; for
					// example, query "98" matches mobile "9876543210". A null mobile number or
					// transaction number throws here.
					if (allTransactions.get(i).getCustomerMobileNo()
							.contains(constraint.toString())
							|| allTransactions.get(i).getTrnNo()
									.contains(constraint.toString())) {

						// Each match becomes a new bean filled field by field. Writing "" + value
						// turns a null into the text "null", and the account balance and receipt
						// flag are parsed back from their text.
						AEPSTrnHstResponseTrnListBean transaction = new AEPSTrnHstResponseTrnListBean();
						transaction.setAmount(""
								+ allTransactions.get(i).getAmount());
						transaction.setSTAN(""
								+ allTransactions.get(i).getSTAN());
						transaction.setRRNNo(""
								+ allTransactions.get(i).getRRNNo());
						transaction.setAadharNo(""
								+ allTransactions.get(i).getAadharNo());
						transaction.setAccountNo(""
								+ allTransactions.get(i).getAccountNo());
						transaction.setCustomerMobileNo(""
								+ allTransactions.get(i).getCustomerMobileNo());
						transaction.setSMSCode(""
								+ allTransactions.get(i).getSMSCode());
						transaction.setStatus(""
								+ allTransactions.get(i).getStatus());
						transaction.setTrnType(""
								+ allTransactions.get(i).getTrnType());
						transaction.setTrnTypeInt(""
								+ allTransactions.get(i).getTrnTypeInt());
						transaction.setTrnDate(""
								+ allTransactions.get(i).getTrnDate());
						transaction.setTrnNo(""
								+ allTransactions.get(i).getTrnNo());
						transaction.setTrnRefNo(""
								+ allTransactions.get(i).getTrnRefNo());
						transaction.setAccountBal(Double.valueOf(""
								+ allTransactions.get(i).getAccountBal()));
						transaction.setResponseMsg(""
								+ allTransactions.get(i).getResponseMsg());
						transaction.setBankName(""
								+ allTransactions.get(i).getBankName());
						transaction.setMemberCode(""
								+ allTransactions.get(i).getMemberCode());
						transaction.setIsShowReceipt(Integer.valueOf(""
								+ allTransactions.get(i).getIsShowReceipt()));
						filteredTransactionList.add(transaction);
					}
				}
				results.count = filteredTransactionList.size();
				results.values = filteredTransactionList;
			} else {
				results.count = allTransactions.size();
				results.values = allTransactions;
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the displayed list with the filter's result and redraws; allTransactions is
			// left untouched.
			transactions = (List<AEPSTrnHstResponseTrnListBean>) results.values;
			notifyDataSetChanged();
		}

	}

	/**
	 * Checks connectivity first. A worker thread then posts what 1, calls the status API with
	 * trnRefNo and posts what 2 with the response. Results reach the UI only through handler.
	 */
	private void checkTransactionStatus() {

		// When offline, only a message is shown and no worker starts.
		if (utils.isInternetAvailable(context)) {
			try {
				worker = new Thread(new Runnable() {

					@Override
					public void run() {

						Message message = new Message();
						// what 1 is posted before any other work, so the dialog is up while the
						// request runs.
						message.what = 1;
						handler.sendMessage(message);

						// Index 0 is used as the encryption key and index 1 as the secret key.
						String[] enckey = utils
								.getEncryptionKeys(context);
						String EncryptKey = enckey[0];
						String SecretKey = enckey[1];

						String IMEI = utils
								.getDeviceId(context);
						String ConfigData = AppConfig
								.readConfigFile((Activity) context);
						String IPAddress = utils
								.getIpAddress(context);
						// loadSessionData runs before getSessionKey, and the key read here goes
						// with the request. The handler later checks the stored key against the
						// echoed OldSessionKey.
						utils.loadSessionData(context);
						final String sessionKey = utils
								.getSessionKey(context);

						HashMap<String, String> responseMap = ApiClient.getTransactionStatus(EncryptKey,
								SecretKey, IMEI, IPAddress, ConfigData, trnRefNo, sessionKey);

						message = new Message();
						message.what = 2;
						// The response map, possibly null, goes to the UI thread as what 2, where
						// the handler dismisses the dialog and reports the result.
						message.obj = responseMap;
						handler.sendMessage(message);

					}
				});

				worker.start();
			} catch (Exception e) {

			}
		} else {
			utils.showMessage("Not Connected to Internet. Please Check Internet Connectivity.", (Activity) context);
		}
	}

}
