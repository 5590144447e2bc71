/*
 * Shows the collection tasks for a chosen day. A radio group offers today, tomorrow or a picked
 * date. Each choice formats the day as year-month-day, puts it in a JSON object under "date" and
 * POSTs it with the stored auth code through a new FetchCollectionsTask. On a "success" reply the
 * tasks go into the application object, and renderTasks reads them back into the list view. Any
 * other result shows the server's reason and returns the user to LoginActivity. onCreateView must
 * run first, because the listener and renderTasks both use the bound views.
 */
package com.norsavia.ninja;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class MainFragment extends Fragment {
    private FetchCollectionsTask mFetchCollectionsTask = null;

    /**
     * Both fields stay null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.listview) ListView listview;
    @Bind(R.id.selectDate) RadioButton selectDateBtn;

    /**
     * progDialog, showProgDialog and activity are inherited from HttpPOSTAsyncTask and are set
     * through the setters called before execute.
     */
    public class FetchCollectionsTask extends HttpPOSTAsyncTask{

        @Override
        protected void onPostExecute(String result) {
            // Every request in this class calls showProgDialog(true), so here the dialog is always
            // dismissed.
            if(showProgDialog) {
                progDialog.dismiss();
            }
            // A null result is treated as no reply from the network.
            if(result!=null) {
                try {
                    // A null model, or a reply without a result key, throws here or at equals; the
                    // catch below then shows a generic message.
                    CollectionTasksResponse tasksResponse = (CollectionTasksResponse) getMappedModel(result, CollectionTasksResponse.class);
                    Log.e("Response", tasksResponse.getResult());
                    if (tasksResponse.getResult().equals("success")) {
                        Toast.makeText(getActivity(), "Here are your collections!", Toast.LENGTH_SHORT).show();
                        ((LabNinjaApplication)getActivity().getApplication()).setTasks(tasksResponse.getCollections());
                        MainFragment.this.renderTasks();

                    } else {
                        // Any result other than exactly "success" shows the reason and sends the
                        // user to LoginActivity. NO_HISTORY keeps that screen out of the back
                        // stack once left, and finish() removes this activity so Back does not
                        // return here.
                        Toast.makeText(getActivity(), tasksResponse.getReason(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * The three branches send the same request and differ only in the date they send.
     */
    RadioGroup.OnCheckedChangeListener date_radio_listener = new RadioGroup.OnCheckedChangeListener() {
        @Override

        public void onCheckedChanged(RadioGroup group, int checkedId) {

            Log.e( "AppLogs", String.valueOf(checkedId) );
            // This listener is created on every change of selection, but only the Date branch's
            // picker uses it.
            DatePickerDialog.OnDateSetListener dateListener =  new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
                    Log.e( "AppLogs","Date is set");
                    // The calendar starts at the current time in the IST zone, and then the picked
                    // year, month and day overwrite its fields. monthOfYear is 0-based, like
                    // Calendar.MONTH, so picking March passes 2.
                    Calendar nowTime = Calendar.getInstance(TimeZone.getTimeZone("IST"));
                    nowTime.set(Calendar.YEAR, selectedYear);
                    nowTime.set(Calendar.MONTH,monthOfYear);
                    nowTime.set(Calendar.DATE,dayOfMonth);
                    String year = String.valueOf(nowTime.get(Calendar.YEAR));
                    String month;
                    // Calendar.MONTH is 0-based, so 1 is added and a single digit gets a leading
                    // zero: index 2 gives "03" and index 10 gives "11".
                    if(nowTime.get(Calendar.MONTH)+1 < 10){
                        month = "0"+(nowTime.get(Calendar.MONTH)+1);
                    }
                    else{
                        month = String.valueOf((nowTime.get(Calendar.MONTH)+1));
                    }
                    String day;
                    // A day below 10 gets a leading zero, so 5 gives "05".
                    if(nowTime.get(Calendar.DATE) < 10){
                        day = "0"+nowTime.get(Calendar.DATE);
                    }
                    else{
                        day = String.valueOf(nowTime.get(Calendar.DATE));
                    }
                    // The parts are joined with hyphens, for example the four-digit year followed
                    // by -03-05.
                    String date = year+"-"+month+"-"+day;
                    JSONObject obj = new JSONObject();
                    try{
                        obj.put("date", date);

                    }
                    catch(Exception e){

                    }
                    // Each request gets a new task object, and the field is overwritten so it
                    // holds only the latest one.
                    mFetchCollectionsTask = new FetchCollectionsTask();
                    mFetchCollectionsTask.setAuthCode(((LabNinjaApplication)getActivity().getApplication()).getAuthCode());
                    mFetchCollectionsTask.setURL(getString(R.string.api_endpoint) + "/api/v0/phleboTasks");
                    mFetchCollectionsTask.setActivity(getActivity());
                    mFetchCollectionsTask.showProgDialog(true);
                    // The JSON object is the single argument to execute, and the reply arrives in
                    // FetchCollectionsTask.onPostExecute.
                    mFetchCollectionsTask.execute(obj);
                    // The button's "Choose" label is replaced with the picked date in parentheses,
                    // such as (year-03-05).
                    selectDateBtn.setText("("+date+")");
                }
            };
            // This calendar is used as-is for Today, moved ahead one day for Tomorrow, and gives
            // the picker's starting date for Date.
            Calendar nowTime = Calendar.getInstance(TimeZone.getTimeZone("IST"));
            switch(checkedId){
                case R.id.selectToday:
                    // The month and day are padded exactly as in onDateSet.
                    String year = String.valueOf(nowTime.get(Calendar.YEAR));
                    String month;
                    if(nowTime.get(Calendar.MONTH)+1 < 10){
                        month = "0"+(nowTime.get(Calendar.MONTH)+1);
                    }
                    else{
                        month = String.valueOf((nowTime.get(Calendar.MONTH)+1));
                    }
                    String day;
                    if(nowTime.get(Calendar.DATE) < 10){
                        day = "0"+nowTime.get(Calendar.DATE);
                    }
                    else{
                        day = String.valueOf(nowTime.get(Calendar.DATE));
                    }
                    String date = year+"-"+month+"-"+day;
                    JSONObject obj = new JSONObject();
                    try{
                        obj.put("date", date);

                    }
                    catch(Exception e){

                    }
                    mFetchCollectionsTask = new FetchCollectionsTask();
                    mFetchCollectionsTask.setAuthCode(((LabNinjaApplication)getActivity().getApplication()).getAuthCode());
                    mFetchCollectionsTask.setURL(getString(R.string.api_endpoint) + "/api/v0/phleboTasks");
                    mFetchCollectionsTask.setActivity(getActivity());
                    mFetchCollectionsTask.showProgDialog(true);
                    mFetchCollectionsTask.execute(obj);
                    // Resets the Date button label, which may still show a date picked earlier.
                    selectDateBtn.setText("Choose");
                    break;

                case R.id.selectTomorrow:
                    // Adding 24 hours rolls past the end of a month or year: the last day of
                    // December becomes January 1 of the next year, so month is "01" and day is
                    // "01".
                    nowTime.add(Calendar.HOUR_OF_DAY,24);
                    // year, month, day, date and obj were declared in the Today case, and switch
                    // cases share one scope, so this case reassigns each of them before use.
                    year = String.valueOf(nowTime.get(Calendar.YEAR));
                    if(nowTime.get(Calendar.MONTH)+1 < 10){
                        month = "0"+(nowTime.get(Calendar.MONTH)+1);
                    }
                    else{
                        month = String.valueOf((nowTime.get(Calendar.MONTH)+1));
                    }
                    if(nowTime.get(Calendar.DATE) < 10){
                        day = "0"+nowTime.get(Calendar.DATE);
                    }
                    else{
                        day = String.valueOf(nowTime.get(Calendar.DATE));
                    }
                    date = year+"-"+month+"-"+day;
                     obj = new JSONObject();
                    try{
                        obj.put("date", date);

                    }
                    catch(Exception e){

                    }
                    mFetchCollectionsTask = new FetchCollectionsTask();
                    mFetchCollectionsTask.setAuthCode(((LabNinjaApplication)getActivity().getApplication()).getAuthCode());
                    mFetchCollectionsTask.setURL(getString(R.string.api_endpoint) + "/api/v0/phleboTasks");
                    mFetchCollectionsTask.setActivity(getActivity());
                    mFetchCollectionsTask.showProgDialog(true);
                    mFetchCollectionsTask.execute(obj);
                    selectDateBtn.setText("Choose");
                    break;

                case R.id.selectDate:
                    // Calendar.MONTH is passed as-is because the picker also uses 0-based months.
                    // No request is sent until the user sets a date through dateListener.
                    new DatePickerDialog(getContext(),dateListener,nowTime.get(Calendar.YEAR),nowTime.get(Calendar.MONTH),nowTime.get(Calendar.DATE)).show();
                    break;

            }

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // This fills listview and selectDateBtn, and it must run before the setText call below and
        // before any fetch reply arrives.
        ButterKnife.bind(this,view);
        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.dateSelectionRadio);
        // The listener is attached before Today is checked. If checking Today changes the
        // selection, the listener then runs and fetches today's collections when the fragment
        // opens.
        radioGroup.setOnCheckedChangeListener(date_radio_listener);
        RadioButton selectTodayBtn =  (RadioButton)view.findViewById(R.id.selectToday);
        selectTodayBtn.setChecked(true);
        selectDateBtn.setText("Choose");
        return view;
    }

    /**
     * Each call builds a new adapter over the task list stored in the application, which a
     * successful fetch has just replaced.
     */
    public void renderTasks(){

        final TaskListAdapter adapter=new TaskListAdapter(getActivity(), ((LabNinjaApplication)getActivity().getApplication()).getTasks());
         listview.setAdapter(adapter);
    }
}
