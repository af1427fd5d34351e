/*
 * Serializable bean for one place record. It holds a JoyTurlari category, the doubles kenglik,
 * uzunlik and aniqlik, a name, raw rasm bytes, a global flag with a global_id, and the strings
 * shahar, mamlakat and adress. Every field has a plain getter and setter with no validation, and
 * defaults to Java's zero, false or null.
 */
package com.galvanor.ramazontaqvimi.models;

import java.io.Serializable;

public class Joy implements Serializable{
    private int id;
    /**
     * This is an enum value, so Java serialization stores it by constant name and it still
     * resolves if JoyTurlari's constants are reordered.
     */
    private JoyTurlari tur;
    private double kenglik;
    private double uzunlik;
    private String Nomi;
    /**
     * setRasm keeps the caller's array reference, so later changes to that array show through
     * getRasm.
     */
    private byte[] rasm;
    private boolean global;
    private double global_id;
    private String shahar;
    private String mamlakat;
    private String adress;
    private double aniqlik;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public JoyTurlari getTur() {
        return tur;
    }

    public void setTur(JoyTurlari tur) {
        this.tur = tur;
    }

    public double getKenglik() {
        return kenglik;
    }

    public void setKenglik(double kenglik) {
        this.kenglik = kenglik;
    }

    public double getUzunlik() {
        return uzunlik;
    }

    public void setUzunlik(double uzunlik) {
        this.uzunlik = uzunlik;
    }

    public String getNomi() {
        return Nomi;
    }

    public void setNomi(String nomi) {
        Nomi = nomi;
    }

    public byte[] getRasm() {
        return rasm;
    }

    public void setRasm(byte[] rasm) {
        this.rasm = rasm;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public double getGlobal_id() {
        return global_id;
    }

    public void setGlobal_id(int global_id) {
        this.global_id = global_id;
    }

    public String getShahar() {
        return shahar;
    }

    public void setShahar(String shahar) {
        this.shahar = shahar;
    }

    public String getMamlakat() {
        return mamlakat;
    }

    public void setMamlakat(String mamlakat) {
        this.mamlakat = mamlakat;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public double getAniqlik() {
        return aniqlik;
    }

    public void setAniqlik(double aniqlik) {
        this.aniqlik = aniqlik;
    }

}//end class
