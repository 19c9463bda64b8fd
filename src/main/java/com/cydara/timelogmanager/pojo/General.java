/*
 * Jackson-bound data object for a JSON block with dfn, prog_no, epi_no and a cust_param object of
 * string pairs. Each Java field maps to its snake_case key through the annotations on both the
 * field and its accessors.
 */
package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;

/**
 * With NON_NULL, a General with only dfn set serializes as {"dfn":"..."}. The listed order puts
 * the three scalar keys first, and cust_param comes after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "dfn", "prog_no", "epi_no" })
public class General {

    @JsonProperty("dfn")
    private String dfn;
    @JsonProperty("prog_no")
    private String progNo;
    @JsonProperty("epi_no")
    private String epiNo;
    // Read and written as a nested JSON object whose values are all strings.
    @JsonProperty("cust_param")
    private HashMap<String, String> custParam;

    @JsonProperty("dfn")
    public String getDfn() {
        return dfn;
    }

    @JsonProperty("dfn")
    public void setDfn(String dfn) {
        this.dfn = dfn;
    }

    @JsonProperty("prog_no")
    public String getProgNo() {
        return progNo;
    }

    @JsonProperty("prog_no")
    public void setProgNo(String progNo) {
        this.progNo = progNo;
    }

    @JsonProperty("epi_no")
    public String getEpiNo() {
        return epiNo;
    }

    @JsonProperty("epi_no")
    public void setEpiNo(String epiNo) {
        this.epiNo = epiNo;
    }

    @JsonProperty("cust_param")
    public HashMap<String, String> getCustParam() {
        return custParam;
    }

    @JsonProperty("cust_param")
    public void setCustParam(HashMap<String, String> custParam) {
        this.custParam = custParam;
    }

    @Override
    public String toString() {
        return "General{" +
                "dfn='" + dfn + '\'' +
                ", progNo='" + progNo + '\'' +
                ", epiNo='" + epiNo + '\'' +
                ", custParam=" + custParam +
                '}';
    }
}
