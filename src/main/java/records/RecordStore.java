/*
 * Storage contract for Choice records: add one, replace all, or list; every call may throw.
 */
package records;

import java.util.List;

import signature2.Choice;

public interface RecordStore {

    void add(Choice choice) throws Exception;

    void replaceAll(List<Choice> choices) throws Exception;

    List<Choice> list() throws Exception;

}
