/*
 * Groups the nodes of one scene: a master node plus the slave nodes that share its ddms id.
 * addSlave merges a single node into the slave list, while refreshSlaves rebuilds that list from
 * the scanner's full node list. getNodes returns a new list with the master first.
 */
package com.renridor.librecontroller.model;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;

import java.util.ArrayList;
import java.util.List;

public class DdmsScene {
	public final DdmsNode master;
	public final String ddmsId;

	public List<DdmsNode> slaves;

	public DdmsScene(DdmsNode node) {
		master = node;
		ddmsId = master.getDdmsId();
		slaves = new ArrayList<>();
	}

	public List<DdmsNode> getNodes() {
		List<DdmsNode> nodeList = new ArrayList<>();
		nodeList.add(master);
		nodeList.addAll(slaves);
		return nodeList;
	}

	public String getSceneName() {
		return master.sceneName;
	}

	public int getNodeCount() {
		// The count includes the master, so it is never below 1.
		return slaves.size() + 1;
	}

	public void addSlave(DdmsNode ddmsNode) {
		boolean updated = false;
		for (DdmsNode node : slaves) {
			// A slave with the same address is updated in place, which keeps each address in the
			// list once.
			if (node.address.equals(ddmsNode.address)) {
				node.update(ddmsNode);
				updated = true;
				break;
			}
		}
		if (!updated) {
			slaves.add(ddmsNode);
		}
	}

	public void refreshSlaves() {
		slaves.clear();
		List<DdmsNode> nodes = DdmsScanner.INSTANCE.getAllNodes(true);
		for (DdmsNode node : nodes) {
			if (node.address.equals(master.address))
				continue;

			if (node.getDdmsId().equals(master.getDdmsId())) {
				slaves.add(node);
			}
		}
	}
}
