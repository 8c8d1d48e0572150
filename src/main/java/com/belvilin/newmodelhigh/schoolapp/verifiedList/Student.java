/*
 * Holds one ward's name, class, admission number (kept in section) and branch, each defaulting to
 * an empty string. toString formats them as the four-line row the list shows.
 */
package com.belvilin.newmodelhigh.schoolapp.verifiedList;

/**
 * One verified ward as the verified list shows it; section holds the admission number.
 */
public class Student {

    private String name = "";
    private String studentclass = "";
    private String section = "";
    private String branch = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setStudentclass(String studentclass) {
        this.studentclass = studentclass;
    }

    public void setsection(String section) {
        this.section = section;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    @Override
    public String toString() {
        // Any unset field prints as empty text after its label.
        return name + "\nClass: " + studentclass + "\nAdmission No: " + section + "\nBranch: " + branch;
    }
}
