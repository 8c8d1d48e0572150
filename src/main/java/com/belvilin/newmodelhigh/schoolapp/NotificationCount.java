/*
 * Plain record whose count is read and zeroed by the activities that match its branchID against
 * their intent extra.
 */
package com.belvilin.newmodelhigh.schoolapp;

//holds the notification badge count for a topic;
//opening the matching item resets it to zero and hides the badge text in the main view

public class NotificationCount
{
    String topicName = "";
    int  count;
    String admissionNumber = "";
    String branchID = "";
    String classID = "";

}
