/*
 * Gson fills these fields from the collections reply's result, collections and reason keys; a key
 * that is absent leaves its field null.
 */
package com.norsavia.ninja;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionTasksResponse{


	@SerializedName("result")
	private String result;

	@SerializedName("collections")
	private ArrayList<Task> collections;

	@SerializedName("reason")
	private String reason;

	public String getResult(){
		return result;
	}

	public ArrayList<Task> getCollections(){
		return collections;
	}

	public String getReason(){
		return reason;
	}
}
