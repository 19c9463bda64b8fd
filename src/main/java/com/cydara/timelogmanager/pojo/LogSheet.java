/*
 * Jackson model of a fetched log sheet: a root whose content object holds two lists, target and
 * general, each bound to its JSON name. With NON_NULL, fields missing from the input stay null and
 * null fields are left out when the object is written. Callers must therefore null-check
 * getContent() and both lists.
 */
package com.cydara.timelogmanager.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The log sheet that TimeLogManager fetches: its content holds the U-wall targets and the
 * programmes' general data.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogSheet {

    /**
     * The field, the getter and the setter all carry the same JSON name; keep the three in step
     * when changing it.
     */
    @JsonProperty("content")
    private Content content;

    @JsonProperty("content")
    public Content getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Nests content's own toString, so logging a sheet prints both lists through their
        // elements' toString.
        return "LogSheet{content=" + content + '}';
    }

    /**
     * Same NON_NULL rule as the root, so a missing target or general list stays null rather than
     * empty.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Content {

        @JsonProperty("target")
        private List<Target> target;
        @JsonProperty("general")
        private List<General> general;

        @JsonProperty("target")
        public List<Target> getTarget() {
            return target;
        }

        @JsonProperty("target")
        public void setTarget(List<Target> target) {
            this.target = target;
        }

        @JsonProperty("general")
        public List<General> getGeneral() {
            return general;
        }

        @JsonProperty("general")
        public void setGeneral(List<General> general) {
            this.general = general;
        }

        @Override
        public String toString() {
            return "Content{target=" + target + ", general=" + general + '}';
        }
    }
}
