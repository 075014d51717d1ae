/*
 * Backs a JSF view-scoped page that maintains address records, each holding a list of IPv4
 * address/subnet rows and a set of user and group entries. init loads the permission string, every
 * record and a flat user/group list, builds a PrimeFaces tree from that flat list, and selects a
 * record; onADDRGUIRowSelect then marks that record's entries as selected in a freshly built tree.
 * In add or edit state the form works on TMPAddress, and handleOK validates its rows, name and
 * order value, copies the selected tree nodes into it, drops duplicate entries and saves through
 * DataUtil before calling init again. handleDelete and handleCancel also end in init, which puts
 * the bean back into view state with the lists reloaded. onEdit checks single table rows as they
 * are edited and drops a row that fails.
 */
package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.SystemLogger;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.MeldevelException;
import com.norbeno.lib.admin.gui.data.DATA_AddressGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AddressDTL;
import com.norbeno.lib.admin.gui.entity.ETT_AddressGUI;
import com.norbeno.lib.admin.gui.entity.ETT_AddressTreeNode;
import com.norbeno.lib.admin.security.Authorizator;
import com.norbeno.lib.util.DataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

import org.primefaces.event.RowEditEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;

@ManagedBean(name="address")
@ViewScoped
public class FUNC_Address extends TSFuncTemplate implements Serializable{

   
    private static final long serialVersionUID = 1L;

      
    private static final String IPADDRESS_PATTERN = 
		"^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
		"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
		"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
		"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    private static final String IPADDRESSWITHSUBNET_PATTERN = 
		"^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
		"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
		"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
		"([01]?\\d\\d?|2[0-4]\\d|25[0-5])[/]" +
                "(([1-2]?[0-9])|([3][0-2]))$";
    
    /**
     * Scratch objects shared by every validation call; each call replaces both, so neither keeps a
     * meaning between calls.
     */
    private Pattern pattern;
    private Matcher matcher;
    
    private TreeNode root;
    private TreeNode[] selectedNodes;
    private List<ETT_AddressTreeNode> listUser2Group;   
    private List<ETT_AddressGUI> listData; 
    private ETT_AddressGUI selectedAddress; 
    /**
     * The record the form edits; in view and edit state it is the same object as selectedAddress,
     * while in add state it is a new, unsaved record.
     */
    private ETT_AddressGUI TMPAddress;
    /**
     * Rows shown in the address table; it is pointed at the detail list of the record in use, so
     * table edits change that record directly.
     */
    private List<ETT_AddressDTL> listAddressDTL;
    private  boolean            blSelected = false;   
    private String mstrAuth;    
    
    /**
     * Exceptions from init are only logged, so the bean is still created when loading fails.
     */
    public FUNC_Address(){
      
        try {
            init(null);
            
        } catch(Exception ex) {
            SystemLogger.getLogger().error(ex);
        }
    }
    
    private void init(ETT_AddressGUI recentModified) throws Exception{
        try { 
          
            mstrAuth = Authorizator.checkAuthorizator();
            listData = (List<ETT_AddressGUI>)DataUtil.getData(DATA_AddressGUI.class, "getAll");
            
            listUser2Group = (List<ETT_AddressTreeNode>)DataUtil.getData(DATA_AddressGUI.class, "getUser2Group");
           
         }catch(MeldevelException ex){
            
            SystemLogger.getLogger().error(ex);
         }    
        listAddressDTL = new ArrayList();      
        ETT_AddressTreeNode rootTN = new ETT_AddressTreeNode("Root", "0");
        root = new DefaultTreeNode(rootTN, null);
        // Resets the bean to view state; isVIEW must be true before onADDRGUIRowSelect below,
        // which returns at once in any other state.
        super.isDISABLE = true;
        super.isADD     = false;
        super.isDELETE  = false;
        super.isEDIT    = false;
        super.isVIEW    = true; 
        // When a record is selected below, onADDRGUIRowSelect replaces this tree with a freshly
        // built one, so this tree stays in use only when no record is selected.
        buildTree(root);
        root.setExpanded(true);                
        
        if (recentModified != null){
            // Swaps the caller's object for the freshly loaded record with the same ADDR_ID, so
            // the selection reflects the saved data; if none matches, the caller's object stays
            // selected.
            for (ETT_AddressGUI reloaded : listData) {
                if (reloaded.getAddress().getADDR_ID().equals(recentModified.getAddress().getADDR_ID())) {
                    recentModified = reloaded;
                }
            }
            selectedAddress = recentModified;
            TMPAddress = selectedAddress;
            listAddressDTL = selectedAddress.getListAddressDTL();
            onADDRGUIRowSelect();              
            
        }else{
            
            if(listData.size()>0){
                
                selectedAddress = listData.get(0);
                TMPAddress = selectedAddress;
                listAddressDTL = selectedAddress.getListAddressDTL();
                
                
                onADDRGUIRowSelect();                
                
            }else{
                
               TMPAddress = new ETT_AddressGUI();                
            }
        }            
    }
    
    private boolean validateIP(final String ip){
              
		pattern = Pattern.compile(IPADDRESS_PATTERN);
		matcher = pattern.matcher(ip);               
                
		return matcher.matches();             
    }
        
        
    private boolean validateIPWithSubnet(final String ip){
              
		pattern = Pattern.compile(IPADDRESSWITHSUBNET_PATTERN);
		matcher = pattern.matcher(ip);               
                
		return matcher.matches();             
    }
    
    /**
     * Clears the selected flag on this node and all its descendants, depth first.
     */
    private void freshTree(TreeNode tn){
        if (tn == null) return ;
        tn.setSelected(false);
        if (tn.getChildCount() > 0){
            for (TreeNode tnTMP : tn.getChildren()){
                freshTree(tnTMP);
            }
        }        
    }
    
    
    /**
     * Builds the subtree under parent from the flat listUser2Group list: entries whose parent ID
     * equals the parent's ID become children, type "1" entries first (expanded and recursed into)
     * and type "0" entries after them as leaves. Entries of any other type are never added.
     */
    private void buildTree (TreeNode parent){
        ETT_AddressTreeNode  treeValue = (ETT_AddressTreeNode)parent.getData(); 
        for (int  i = 0; i < listUser2Group.size(); i++){
                
            if (listUser2Group.get(i).getType().equals("1") && listUser2Group.get(i).getParent_Id().equals(treeValue.getID()) ){
                ETT_AddressTreeNode rootTN = listUser2Group.get(i);
                TreeNode tmpTN = new DefaultTreeNode(rootTN, parent);
                tmpTN.setExpanded(true);
                buildTree (tmpTN);
            }
        } 
        for (int  i = 0; i < listUser2Group.size(); i++){
                
            if (listUser2Group.get(i).getType().equals("0") && listUser2Group.get(i).getParent_Id().equals(treeValue.getID()) ){
                new DefaultTreeNode(listUser2Group.get(i), parent);
            }
        }
    }
    
    /**
     * Depth-first search matching ID, name and type together; returns null when nothing matches,
     * and onADDRGUIRowSelect then leaves that node out of selectedNodes.
     */
    private TreeNode getTreeNodeByEntity(ETT_AddressTreeNode treeNode, TreeNode rootTN){
        ETT_AddressTreeNode value  = (ETT_AddressTreeNode)rootTN.getData();
        if ((value.getID().equals(treeNode.getID())) &&
                (value.getName().equals(treeNode.getName())) &&
                (value.getType().equals(treeNode.getType()))) return rootTN;
        // Children are searched in order and the first hit wins, so when two nodes carry equal ID,
        // name and type only the first in depth-first order is found.
        for (int i = 0; i < rootTN.getChildCount(); i++){
            TreeNode tmpTN = getTreeNodeByEntity(treeNode, rootTN.getChildren().get(i));    
            if (tmpTN != null) return tmpTN;
        }
        return null;
    }
    
    /**
     * Rebuilds the tree so that no earlier selection flags remain, then looks up each entry stored
     * on the selected record and marks the matching nodes. For example, a record holding two
     * groups, of which only one is still in listUser2Group, ends with selectedNodes of length 1.
     */
    public void onADDRGUIRowSelect(){
        if(!isVIEW) return;
        blSelected = true;
        ETT_AddressTreeNode rootTN = new ETT_AddressTreeNode("Root", "0");
        root = new DefaultTreeNode(rootTN, null);
        buildTree(root);
        TMPAddress = selectedAddress;
        listAddressDTL = selectedAddress.getListAddressDTL();
        List<TreeNode> tmpListUser2Group = new ArrayList();
        
        for (int i = 0; i < TMPAddress.getListTreeNode().size(); i++){
            TreeNode tmpTN = getTreeNodeByEntity(TMPAddress.getListTreeNode().get(i), root);
            if (tmpTN != null) tmpListUser2Group.add(tmpTN);
        }
        
        if (tmpListUser2Group.size() > 0){
            
            selectedNodes = new TreeNode[tmpListUser2Group.size()];
            
            for (int i = 0; i < tmpListUser2Group.size(); i++){
                selectedNodes[i] = tmpListUser2Group.get(i);
                selectedNodes[i].setSelected(true);
            }            
        }else{
            // An empty array rather than null, so handleOK can loop over selectedNodes without a
            // null check.
            selectedNodes = new TreeNode[0];
        }
    }
    
    @Override
    public void handleOK() {
         
        // Every row must have a non-empty address and pass validateIPAndSubnetMask, which logs its
        // own message; the first failing row stops the save.
        for (ETT_AddressDTL addressDTL: TMPAddress.getListAddressDTL()){
            if (addressDTL.getADDRESS() == null || addressDTL.getADDRESS().length() < 1 ){
            ClientMessage.logPErr("PP_ADDRESS","addresslong");            
            return;
            }else{
                if (!validateIPAndSubnetMask(addressDTL)) return;
            }
        } 
        
        // [0-9]* also matches an empty string, so an empty order value passes this check; only
        // non-digit characters are rejected.
        pattern = Pattern.compile("([0-9]*)");
        matcher = pattern.matcher(TMPAddress.getAddress().getORD());
        if(!matcher.matches()) {
            
            ClientMessage.logPErr("PP_ADMINMESSAGE","ERR-10008");
            return;
        }
        
        // The 500-character limit counts the name before it is trimmed further down.
        if(TMPAddress.getAddress().getNAME().length() > 500) {
            
            ClientMessage.logPErrAdd("PP_ADDRESS","namelong");
            return;
        }
        
        if(TMPAddress.getAddress().getORD().length() > 5) {
            
            ClientMessage.logPErrAdd("PP_ADDRESS","ordlong");
            return;
        }
       
        if(super.isADD) {
            try {
                
                // The record's tree entries are replaced with the data of the nodes currently
                // selected in the tree, so deselecting a node in the tree removes that link on
                // save.
                TMPAddress.getListTreeNode().clear();
                for (int i = 0; i < selectedNodes.length; i++){
                    TMPAddress.getListTreeNode().add((ETT_AddressTreeNode)selectedNodes[i].getData());
                }
                
                switch(validateDTLAddress(TMPAddress.getListAddressDTL())){
                    case 1:
                        ClientMessage.logPErrAdd("PP_ADDRESS", "sbwrong");
                        return;
                    case 2:
                        ClientMessage.logPErrAdd("PP_ADDRESS", "ipwrong");
                        return;
                    case 3:
                        ClientMessage.logPErrAdd("PP_ADDRESS","ipexist");
                        return;
                }
                
                // The returned list is ignored; the method removes the duplicates from the list in
                // place.
                makeUserAndGroupOnly(TMPAddress.getListTreeNode());
                TMPAddress.getAddress().setNAME(TMPAddress.getAddress().getNAME().trim());
                TMPAddress.getAddress().setORD(TMPAddress.getAddress().getORD().trim());
                DataUtil.performAction(DATA_AddressGUI.class, "add", TMPAddress);               
                super.changeStateView();
                // Reloads every list and selects the saved record again by ADDR_ID, leaving the
                // bean in view state.
                init(TMPAddress);
                ClientMessage.logAdd("PP_ADMINMESSAGE","TS-10015");
                  
            } catch(Exception ex){
                SystemLogger.getLogger().error(ex); 

                // Errors from the data layer show their content to the user; any other exception
                // shows its message.
                if (ex instanceof MeldevelException){                    
                   ClientMessage.logErr(((MeldevelException) ex).getContent());
                }else{
                   ClientMessage.logErr(ex.getMessage());
                }   
                
            }
        }else{
            if (super.isEDIT){
                try{ 
                    
                    // Same sequence as the add branch; only the data action ("edit") and the
                    // message methods differ.
                    TMPAddress.getListTreeNode().clear();

                    for (int i = 0; i < selectedNodes.length; i++){                        
                        TMPAddress.getListTreeNode().add((ETT_AddressTreeNode)selectedNodes[i].getData());                        
                    }
                    
                    switch(validateDTLAddress(TMPAddress.getListAddressDTL())){
                        case 1:
                            ClientMessage.logPErrUpdate("PP_ADDRESS", "sbwrong");
                            return;
                        case 2:
                            ClientMessage.logPErrUpdate("PP_ADDRESS", "ipwrong");
                            return;
                        case 3:
                            ClientMessage.logPErrUpdate("PP_ADDRESS","ipexist");
                            return;
                    }
                    
                    makeUserAndGroupOnly(TMPAddress.getListTreeNode());

                    TMPAddress.getAddress().setNAME(TMPAddress.getAddress().getNAME().trim());
                    TMPAddress.getAddress().setORD(TMPAddress.getAddress().getORD().trim());

                    DataUtil.performAction(DATA_AddressGUI.class, "edit", TMPAddress); 
                                        
                    super.changeStateView();
                    init(TMPAddress);
                    ClientMessage.logPUpdate("PP_ADMINMESSAGE", "TS-10016");
                 }catch(Exception ex){
                   
                    SystemLogger.getLogger().error(ex);
                    if (ex instanceof MeldevelException)                
                        ClientMessage.logErr(((MeldevelException) ex).getContent());
                    else
                        ClientMessage.logErr(ex.getMessage());

                }        
            }
        }    
    }
    
    private int validateDTLAddress(List<ETT_AddressDTL> listData){
        String strTMP = ",";
        
        for (int i = 0; i < listData.size(); i++){
            
            if (listData.get(i).getSUBNET() != null && listData.get(i).getSUBNET().equals("0.0.0.0")){
                return 1;
            }
            if (listData.get(i).getADDRESS().contains("/0")){
                return 2;
            }
            if (strTMP.contains(","+listData.get(i).getADDRESS()+",")){
               return 3;
            }
            strTMP+=listData.get(i).getADDRESS()+",";
        }
        return 0;
    }
    
    /**
     * Removes entries whose ID was already seen, tracking type "1" and all other types in separate
     * comma-delimited sets; an entry of a type other than "0" and "1" is recorded but never
     * removed. The index is stepped back after each removal so the element shifted into that slot
     * is still checked.
     */
    private List<ETT_AddressTreeNode> makeUserAndGroupOnly(List<ETT_AddressTreeNode> listData){
        String strTestGroup = ",";
        String strTestUser = ",";
        for (int i = 0; i < listData.size(); i++){            
            
            if (listData.get(i).getType().equals("1") && strTestGroup.contains(","+listData.get(i).getID()+",") ){                
                listData.remove(i--);
            }else {
                if (listData.get(i).getType().equals("1")){                    
                    strTestGroup+= listData.get(i).getID() + ",";
                }else{
                    if (listData.get(i).getType().equals("0") && strTestUser.contains(","+ listData.get(i).getID() + ",")){
                        listData.remove(i--);
                    }else{
                        strTestUser+= listData.get(i).getID() + ","; 
                    }
                }
            }
        }
        return listData;
    }
    
    @Override
    public void changeStateAdd() throws Exception {
        // Clears the flags on the existing tree and empties the selection so a new record starts
        // with no user or group entries.
        freshTree(root);
        selectedNodes = new TreeNode[0];
        super.changeStateAdd();
        TMPAddress = new ETT_AddressGUI();
        // Points the table at the new record's detail list, so rows added in add state go straight
        // into TMPAddress.
        listAddressDTL = TMPAddress.getListAddressDTL();        
    }

    @Override
    public void changeStateEdit() throws Exception {
        super.changeStateEdit();
        // TMPAddress was set to selectedAddress by onADDRGUIRowSelect, so the table and the form
        // both work on the selected record.
        listAddressDTL = selectedAddress.getListAddressDTL();
    }

    @Override
    public void handleCancel() {
        try{
           // Edits were made on the selected object itself, so the reload from the data layer is
           // what discards them.
           init(selectedAddress);
           super.changeStateView();
        } catch(Exception ex){
            SystemLogger.getLogger().error(ex);
        }
    }
  
    public void handAddAddrDTL(){
      
        listAddressDTL.add(new ETT_AddressDTL());
    }
    
    /**
     * The index is found in listAddressDTL but used on TMPAddress's detail list, so both are
     * expected to hold rows in the same order.
     */
    public void handDeleteAddressDTL(ETT_AddressDTL addressdtl){
        
        int iIndex = listAddressDTL.indexOf(addressdtl);
        TMPAddress.getListAddressDTL().remove(iIndex);
        listAddressDTL.remove(addressdtl);
    }
    
    @Override
    public void handleDelete(){  
        try {
            if(selectedAddress == null){
            
            return;
            }                     
            DataUtil.performAction(DATA_AddressGUI.class, "delete", selectedAddress.getAddress().getADDR_ID());
            ClientMessage.logPDelete("PP_ADMINMESSAGE","TS-10017");            
            // Reloads the lists and selects the first remaining record, if any.
            init(null);
           
            // With no records left, nothing is selected, so blSelected is cleared.
            if(listData.isEmpty()){
                super.changeStateView();
                blSelected = false;
            }
       }catch(Exception ex){
           
            ClientMessage.logPAdminMessage(ex.toString());        
      
       }
          
    }    
    
    
    private boolean validateSubnet(String strSM){
        
        String[] strARR = strSM.split("\\.");
        Integer intTMP, intPre = 128;
        boolean blStartZero = false;
        
        intTMP = Integer.parseInt(strARR[0]);
        // For an octet in 0-255 the shift gives zero only when the octet is 0, so a mask beginning
        // with 0 starts in the zero run and any one bit after it fails.
        if ((intTMP << 1) == 0) blStartZero = true;
            
        for(int i = 0; i < 4; i++){  
            
            intTMP = Integer.parseInt(strARR[i]);
            intTMP = (intTMP) & 255;
            int iCount = 1;
            
            while(true){
                
                Integer tmpInt = intTMP & intPre;
                iCount++;

                if (tmpInt == 128 && blStartZero){
                    return false;
                }
                
                if (tmpInt == 0 && !blStartZero) blStartZero = true;
                                                
                if ((iCount == 9)) break;
                    
                else {
                        intTMP = intTMP << 1;
                        intTMP = (intTMP) & 255;
                }
            }
        }
        
        return true;
    }
    
    /**
     * When an edited row is invalid, the first row with equal address and subnet is removed, or,
     * when it is the only row, replaced by a blank row so the table keeps one row; the reason was
     * already logged by validateIPAndSubnetMask.
     */
    public void onEdit(RowEditEvent event) {
        
        ETT_AddressDTL addressDTL = (ETT_AddressDTL)event.getObject();
        if (!validateIPAndSubnetMask(addressDTL)){
            for (int i = 0; i < listAddressDTL.size(); i++){ 
                    
                if (Objects.equals(listAddressDTL.get(i).getADDRESS(), addressDTL.getADDRESS())){
                    if (Objects.equals(listAddressDTL.get(i).getSUBNET(), addressDTL.getSUBNET())){
                        if (listAddressDTL.size() != 1){
                            listAddressDTL.remove(i);
                        }else{                                
                            listAddressDTL.set(0, new ETT_AddressDTL());                                
                        }
                        break;
                    } 
                }                 
            }
        }        
    }
    
    private boolean validateIPAndSubnetMask(ETT_AddressDTL addressDTL){
                
        if (validateIP(addressDTL.getADDRESS())){
            if (validateIP(addressDTL.getSUBNET()) && validateSubnet(addressDTL.getSUBNET())){
                return true;
            }else{
                ClientMessage.logPErr("PP_ADDRESS", "validate");
                return false;
            }
        }else{
            if(!validateIPWithSubnet(addressDTL.getADDRESS())){
                ClientMessage.logPErr("PP_ADDRESS", "validate");
                return false;
            }
        }        
        return true;
    }
    
                
    public TreeNode getRoot() {
        return root;
    }

    public TreeNode[] getSelectedNodes() {
        return selectedNodes;
    }

    public List<ETT_AddressTreeNode> getListUser2Group() {
        return listUser2Group;
    }


    public  boolean isBlSelected() {
        return blSelected;
    }

    public List<ETT_AddressGUI> getListData() {
        return listData;
    }

    public List<ETT_AddressDTL> getListAddressDTL() {
        return listAddressDTL;
    }
    
    public ETT_AddressGUI getSelectedAddress() {
        return selectedAddress;
    }

    public ETT_AddressGUI getTMPAddress() {
        return TMPAddress;
    }
    
    public void setSelectedAddress(ETT_AddressGUI selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setSelectedNodes(TreeNode[] selectedNodes) {
        this.selectedNodes = selectedNodes;
    }

    /**
     * A right is granted when its text appears anywhere inside the permission string loaded by
     * init; if that string is null the exception is caught and logged and the result is false.
     */
    @Override
    public boolean getPermission(String strRight) {
       boolean bReturnValue = false;
        try {
             
                        
            bReturnValue = mstrAuth.contains(strRight);                    
           
            
        } catch(Exception ex) {
            
            SystemLogger.getLogger().error(ex);
           
        }
        return bReturnValue;
    }
    
    /**
     * True only when a record is selected and it carries an ADDR_ID.
     */
    public boolean isIsSelectedAddr(){
        if(selectedAddress == null) return false;
        if(selectedAddress.getAddress().getADDR_ID() == null) return false;
        return true;
    }
    
}
