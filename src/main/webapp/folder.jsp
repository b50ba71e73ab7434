<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,cat.eaula.logic.domain.FolderData,cat.eaula.logic.domain.ResourceData" %>
<% FolderData folder = (FolderData) request.getAttribute("folder"); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>eAula - <%= folder.getName() %></title></head>
<body>
<h1><%= folder.getName() %></h1>
<p>Id: <%= folder.getId() %></p>
<ul>
<% java.util.Collection[] groups = { folder.getChildFolders(), folder.getBookmarks(), folder.getFiles() };
   String[] kinds = { "folder", "bookmark", "file" };
   for (int i = 0; i < groups.length; i++)
       for (Iterator iter = groups[i].iterator(); iter.hasNext();) {
           ResourceData resource = (ResourceData) iter.next(); %>
<li><%= kinds[i] %> <%= resource.getName() %>: <%= resource.getId() %></li>
<% } %>
</ul>
</body>
</html>
